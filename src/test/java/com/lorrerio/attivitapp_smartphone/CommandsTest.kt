/*
 * Sends each backend command to the signed-in phone over the shop's Ably channel and waits for its
 * effect: a ping, a logcat upload, a message dialog, a product refresh, shell commands and a data
 * wipe. backendChannel signs in to the backend for a token and joins the channel as the client
 * named backend. command wraps recipient, action and data into one JSON message. Effects are read
 * from the backend's recorded requests, from Shell.StandIn's command list, and from StatusManager,
 * shared preferences and Realm. Commands meant for another device, and unknown actions, must
 * change none of these.
 */
package com.lorrerio.attivitapp_smartphone

import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.gson.JsonObject
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.attivitapp.realm.CurrentUserRealm
import com.lorrerio.restlibrary.attivitapp.ui.MessageDialogActivity
import com.lorrerio.restlibrary.communications.StatusManager
import eu.chainfire.libsuperuser.Shell
import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.realtime.Channel
import io.ably.lib.types.ClientOptions
import io.ably.lib.types.Message
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CommandsTest : AppTest() {
    @Test
    fun eachCommandFromTheBackendHasItsEffect() {
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(15_000) { host.top is HomeActivity && StatusManager.isAblyConnected.value == true })
        val channel = backendChannel()
        // No command is sent until the phone appears in the channel's presence.
        assertTrue(host.until { channel.presence.get(false).any { it.clientId == DEVICE_ID } })

        command(channel, "force_ping")
        // The ping names the command that triggered it inside battery_metrics.
        assertTrue(host.until { backend.pings().any { it["ping"].asJsonObject["battery_metrics"].asJsonObject["trigger"].asString == "force_ping" } })

        command(channel, "logcat")
        assertTrue(host.until { backend.logcats().any { it["device_id"].asString == DEVICE_ID } })

        command(channel, "message", "message" to "Chiusura alle 18")
        assertTrue(host.until { host.top is MessageDialogActivity })
        assertEquals("Chiusura alle 18", host.top!!.findViewById<TextView>(R.id.message).text.toString())
        // Left and come back to within 5 s, the message stays open.
        host.activities.last().pause()
        host.run(1000)
        host.activities.last().resume()
        host.run(5000)
        assertTrue(host.top is MessageDialogActivity && !host.top!!.isFinishing)

        val shop = StatusManager.currentShopData.value!!
        // The product list is emptied first, so its refill shows that update_products took effect.
        shop.products!!.clear()
        command(channel, "update_products")
        assertTrue(host.until { shop.products!!.isNotEmpty() })

        // Root is granted on Shell.StandIn, so reboot and the install show up in its recorded
        // commands.
        Shell.StandIn.grantRoot(true)
        command(channel, "reboot")
        assertTrue(host.until { "reboot" in Shell.StandIn.commands() })

        command(channel, "update_app", "update_url" to backend.baseUrl + "/api/partner/v1/updates/files/attivitapp-smartphone-1.0.1.apk")
        assertTrue(host.until { Shell.StandIn.commands().any { it.startsWith("pm install") && it.contains("attivitapp-smartphone-1.0.1.apk") } })

        // Commands for another device and unknown actions are ignored.
        val effects = { Shell.StandIn.commands().size to backend.logcats().size }
        val before = effects()
        command(channel, "reboot", recipient = TABLET_ID)
        command(channel, "self_destruct")
        host.run(1000)
        assertEquals(before, effects())

        val prefs = PreferenceManager.getDefaultSharedPreferences(host.app)
        val users = { Realm.getDefaultInstance().use { it.where(CurrentUserRealm::class.java).findAll().size } }
        assertTrue(host.until(40_000) { users() > 0 }) // the users index loads 30 s after the start
        command(channel, "remove_data")
        // remove_data must clear the token and id preferences and delete every CurrentUserRealm
        // row.
        assertTrue(host.until { !prefs.contains("token") && !prefs.contains("id") && users() == 0 })
    }

    /** The backend, as a client of the shop's channel addressing this device. */
    private fun backendChannel(): Channel {
        val options = ClientOptions()
        options.clientId = "backend"
        // The token comes from a backend sign-in for the shop with ADMIN and TABLET_ID.
        options.token = backend.signIn(SHOP_ID, ADMIN, TABLET_ID)["token"].asString
        // Subscribing with an empty listener makes Ably attach the channel.
        return AblyRealtime(options).channels.get(SHOP_ID).also { it.subscribe { } }
    }

    private fun command(channel: Channel, action: String, vararg data: Pair<String, String>, recipient: String = DEVICE_ID) {
        val json = JsonObject()
        json.addProperty("recipient_id", recipient)
        json.addProperty("action", action)
        json.add("data", JsonObject().apply { data.forEach { addProperty(it.first, it.second) } })
        // The message has the event name command and no client id; the target device is named only
        // in recipient_id.
        channel.publish(Message("command", json.toString(), null), null)
    }
}
