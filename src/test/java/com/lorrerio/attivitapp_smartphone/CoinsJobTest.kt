/*
 * Runs one coin visit between a signed-in phone and a simulated tablet, under Robolectric on the
 * shop's Ably channel. The test opens a second realtime client that plays the tablet. It stores
 * every message the phone publishes in heard, then enters presence so the phone reports itself
 * paired. For each customer, tabletIdentifies runs before confirmAndCheckReceipt. The first waits
 * for the coin screen and the matching acknowledgement. The second confirms the typed amount and
 * checks the new backend receipt against the screen and the tablet's messages. At the end, closing
 * the tablet client checks that the phone falls back to the waiting screen.
 */
package com.lorrerio.attivitapp_smartphone

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrerio.attivitapp_smartphone.ui.BaseActivity
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.UpdateCoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.WaitActivity
import com.lorrerio.attivitapp_smartphone.ui.dialogs.MultiBoosterDialog
import com.lorrerio.restlibrary.communications.StatusManager
import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.realtime.Channel
import io.ably.lib.types.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Helpers to drive the coin screen as the clerk does. */
fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/**
 * Each character is mapped at run time to the button whose resource name is btnNum followed by
 * that character, so keys may hold only characters that have such a button.
 */
fun Activity.type(keys: String) = keys.forEach { tap(resources.getIdentifier("btnNum${it}Id", "id", packageName)) }

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

class CoinsJobTest : AppTest() {
    private lateinit var host: Host
    private lateinit var tablet: AblyRealtime
    private lateinit var shop: Channel
    /** What the phone sends to the tablet. */
    private val heard = CopyOnWriteArrayList<JsonObject>()

    // The message goes out with TABLET_ID as its client id, so the phone takes it as the tablet's.
    // No completion listener is passed, so the test learns of delivery only from the phone's
    // reaction.
    private fun tabletSends(json: JsonObject) = shop.publish(Message("data", json.toString(), TABLET_ID), null)

    private fun tabletIdentifies(customerId: String, interaction: String) {
        // The backend's customer record is sent unchanged, plus an interaction id that the phone
        // must echo in its user_identified_ack.
        tabletSends(backend.customer(customerId)!!.apply { addProperty("interaction_id", interaction) })
        assertTrue(host.until { host.top is CoinsActivity })
        assertTrue(host.until { heard.any { it.has("user_identified_ack") && it["interaction_id"].asString == interaction } })
    }

    /** The clerk confirms the amount on the keypad; the receipt screen shows the stand-in's coins. */
    private fun confirmAndCheckReceipt(customerId: String): Int {
        val coins = host.top!!
        // The receipt count is taken before confirming, so the wait below looks for exactly one
        // new receipt.
        val before = backend.receipts().size
        coins.tap(R.id.send_products)
        // The confirm button sits in a layout that appears only after the amount is sent, so the
        // test taps it only once that layout shows.
        assertTrue(host.until { coins.findViewById<View>(R.id.confirm_layout).isShown })
        coins.tap(R.id.confirm_button)
        assertTrue(host.until { host.top is UpdateCoinsActivity })
        assertTrue(host.until { backend.receipts().size == before + 1 })
        val receipt = backend.receipts().last()
        assertEquals(customerId, receipt["user_id"].asString)
        assertEquals(12.5, receipt["amount"].asDouble, 0.0)
        // The coins the backend computed for the receipt must match both the updated screen and
        // the receipt_coins message sent to the tablet.
        assertTrue(host.until { host.top!!.text(R.id.actual_coins_text) == receipt["coins"].asString })
        assertTrue(host.until { heard.any { it.has("receipt_coins") && it["receipt_coins"].asInt == receipt["coins"].asInt } })
        return receipt["coins"].asInt
    }

    @Test
    fun tabletCustomerEarnsCoinsForAPurchase() {
        host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(15_000) { host.top is HomeActivity })
        assertTrue(host.until(10_000) { StatusManager.isAblyConnected.value == true })
        tablet = tablet()
        shop = tablet.channels.get(SHOP_ID)
        // Only the phone's own messages, those whose client id is DEVICE_ID, are stored, so the
        // tablet's messages are never heard back.
        shop.subscribe { if (it.clientId == DEVICE_ID) heard.add(JsonParser.parseString(it.data.toString()).asJsonObject) }
        shop.presence.enterClient(TABLET_ID, null, null)
        // isPaired is awaited only after the tablet has entered presence on the shop channel.
        assertTrue(host.until(15_000) { StatusManager.isPaired.value == true })

        // A customer: 12,50 € with the shop's default booster (+5).
        tabletIdentifies("c-1002", "i-1")
        host.top!!.type("1250")
        assertEquals("12,50€", host.top!!.text(R.id.txtResultId))
        // 130 is the 125 coins that 12,50 € earns alone, plus the +5.
        assertEquals(130, confirmAndCheckReceipt("c-1002"))
        // A close with action_pending false ends the visit and returns the phone to Home.
        tabletSends(JsonObject().apply { addProperty("close", true); addProperty("action_pending", false) })
        assertTrue(host.until { host.top is HomeActivity })

        // A second customer, with the double coins booster picked: an unknown message changes nothing.
        tabletIdentifies("c-1003", "i-2")
        val coins = host.top!!
        // The size of heard is recorded so that any reply to the unknown message would show up as
        // growth.
        val answers = heard.size
        tabletSends(JsonObject().apply { addProperty("unknown", true) })
        // One second of simulated time gives the phone a chance to react before the test checks
        // that it did not.
        host.run(1000)
        assertTrue(host.top === coins && heard.size == answers)
        coins.type("1250")
        coins.tap(R.id.extra_coin_multiple_layout)
        val fragments = (coins as BaseActivity).supportFragmentManager
        assertTrue(host.until { fragments.findFragmentByTag("multi_booster_dialog") != null })
        val picker = fragments.findFragmentByTag("multi_booster_dialog") as MultiBoosterDialog
        val rows = picker.requireDialog().findViewById<RecyclerView>(R.id.multi_booster_recycler)
        // The picker lists two boosters, and ticking row 0 raises the total.
        assertTrue(host.until { rows.childCount == 2 })
        rows.getChildAt(0).findViewById<View>(R.id.extra_coin_checkbox).performClick()
        // 255 is the first customer's 130 plus a further 125, the base coins for the same amount.
        assertTrue(host.until { coins.text(R.id.coinSummaryId) == "255" })
        assertEquals(255, confirmAndCheckReceipt("c-1003"))
        // autoconv also returns the phone to Home, as close does.
        tabletSends(JsonObject().apply { addProperty("autoconv", true) })
        assertTrue(host.until { host.top is HomeActivity })

        // The tablet goes away: once its presence is lost the phone shows WaitActivity.
        tablet.close()
        // Sixty seconds of main looper time let the phone notice that the tablet's presence is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(host.until { host.top is WaitActivity })
    }
}
