package com.lorrerio.attivitapp_smartphone

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.widget.Button
import android.widget.ProgressBar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.attivitapp.ui.MessageDialogActivity
import com.lorrerio.restlibrary.model.UpdateResponse
import com.lorrerio.restlibrary.utils.UpdatesHandler
import eu.chainfire.libsuperuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.IOException

/** What the updates and power tests share: root, the system's alarms and the ping. */
abstract class UpdatesAndPowerBase : AppTest() {
    /** The device has root; a rooted device takes its serial as its id. */
    protected fun rooted() {
        Shell.StandIn.grantRoot(true)
        // `Build.SERIAL` is set so the rooted device's id is `DEVICE_ID`.
        ReflectionHelpers.setStaticField(Build::class.java, "SERIAL", DEVICE_ID)
    }

    /** Fires the app's alarm that goes to receiver, as the system does when its time comes; false when none is set. */
    protected fun Host.fireAlarm(receiver: Class<*>): Boolean {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Alarms are matched by the receiver class of their PendingIntent's intent; only the first
        // match is fired.
        val alarm = alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.component?.className == receiver.name }
        alarm?.let { alarms.fireAlarm(it) }
        return alarm != null
    }

    /** The ping the backend receives after the ping alarm fires once more. */
    protected fun nextPing(host: Host): JsonObject {
        // The count is taken first, so only a ping sent after this point satisfies the wait.
        val before = backend.pings().size
        // This waits until the ping alarm has been scheduled at all.
        assertTrue(host.until(20_000) { host.fireAlarm(AttivitApplication.AlarmReceiver::class.java) })
        assertTrue(host.until(20_000) { backend.pings().size > before })
        return backend.pings().last()["ping"].asJsonObject
    }
}

/** Without root: the newer version the backend offers is shown on the home screen and downloaded with progress. */
class UpdatesTest : UpdatesAndPowerBase() {
    @Test
    fun newerVersionIsShownAndDownloadedWithProgress() {
        // 4 × 64,000 = 256,000 characters, large enough for the download to report progress
        // between 0 and 100.
        val content = "apk ".repeat(64_000)
        backend.addData("""{"releases": [{"kind": "app", "device_type": "smartphone", "version_name": "1.0.2", "version_code": 102,
            "file_name": "AttivitApp-Smartphone-1.0.2.apk", "content": "$content"}]}""")
        val host = startApp()
        pairedBefore(host)
        val progress = ArrayList<Int>()
        host.app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { progress.add(intent.getIntExtra("progress_app", -1)) }
        }, IntentFilter(UpdatesHandler.INTENT_APP_UPDATE_PROGRESS), Context.RECEIVER_NOT_EXPORTED)
        // The tablet joins the shop channel's presence, so the phone sees its paired tablet.
        tablet().channels.get(SHOP_ID).presence.enterClient(TABLET_ID, null, null)
        host.launch(LoginActivity::class.java)

        // The paired tablet (1.0.0) has an update too.
        val offer = { (host.top as? HomeActivity)?.supportFragmentManager?.findFragmentByTag("update_apps")?.view }
        assertTrue(host.until(40_000) { offer() != null })
        val ok = offer()!!.findViewById<Button>(R.id.ok_button)
        // The button's text is the one offering to update both the app and the tablet.
        assertEquals(host.app.getString(R.string.update_ok_project0_both), ok.text.toString())
        ok.performClick()

        assertTrue(host.until { host.top is MessageDialogActivity })
        val bar = host.top!!.findViewById<ProgressBar>(com.lorrerio.restlibrary.R.id.progressUpdate)
        assertTrue(host.until(20_000) { bar.progress == 100 })
        // Besides reaching 100, at least one intermediate value must have been broadcast.
        assertTrue(progress.any { it in 1..99 })
        // The cached file, named with the version, must hold exactly the bytes the backend served.
        assertEquals(content, host.app.cacheDir.listFiles()!!.single { it.name.startsWith("Lorrerio-1.0.2-") }.readText())
    }
}

/**
 * With root: the updater app's update is downloaded, checked against its MD5 and installed through
 * root, and what the updater then reports goes out with the ping; a file that fails its MD5 is refused.
 */
class UpdaterTest : UpdatesAndPowerBase() {
    @Test
    fun updaterIsCheckedInstalledAndReported() {
        rooted()
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        val installs = { Shell.StandIn.commands().filter { it.startsWith("pm install") } }
        // The updater apk is installed through root and then its main activity is started.
        assertTrue(host.until(30_000) { installs().any { it.contains("/Updater-2.1.apk'") } })
        assertTrue(Shell.StandIn.commands().any { it.endsWith("am start -n com.lorrerio.unipiazzapartnerupdater/.MainActivity") })

        // This MD5 does not match the served file, so the download must be refused.
        val corrupt = Gson().fromJson("""{"new_version_avaiable": true, "md5": "0123456789abcdef0123456789abcdef",
            "file_url": "${backend.baseUrl}/api/partner/v1/updates/files/Updater-2.1.apk"}""", UpdateResponse::class.java)
        val installed = installs().size
        // `downloadApp` throws the IOException to its caller.
        assertThrows(IOException::class.java) { UpdatesHandler.getInstance().downloadApp(host.app, false, true, false, corrupt) }
        host.run(1_000)
        // The refused file must not lead to any further install.
        assertEquals(installed, installs().size)

        // Sent as the updater would report itself; the values must reach the next ping.
        host.app.sendBroadcast(Intent(LorrerioParams.INTENT_UPDATER_INFOS).putExtra("updater_version", "2.1")
            .putExtra("updater_activated", true).putExtra("updater_root_avaiable", true))
        val ping = nextPing(host)
        assertEquals("2.1", ping["updater_version"].asString)
        assertTrue(ping["updater_activated"].asBoolean && ping["updater_root_avaiable"].asBoolean)
    }
}
