/*
 * Covers the app's power handling under Robolectric: boot and shutdown broadcasts, the halt
 * timer's power-off alarm and the battery charge guard. Each class extends UpdatesAndPowerBase and
 * grants root before starting the app. Each test then sends broadcasts, fires scheduled alarms,
 * advances the main looper's clock or shifts the JVM's default time zone. It polls with host.until
 * for the outcome: exact shell command strings in Shell.StandIn.commands(), posted notifications,
 * backend events or pings.
 */
package com.lorrerio.attivitapp_smartphone

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import com.google.gson.JsonParser
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.utils.HaltTimer
import eu.chainfire.libsuperuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Boot installs the update kept for later and reminds the shop to open the app; shutdown signs off. */
class PowerTest : UpdatesAndPowerBase() {
    @Test
    fun bootAndShutdownDoWhatTheirReceiversSay() {
        // Root is granted before startApp, so the app's startup work already runs with root and
        // the serial-based device id.
        rooted()
        val host = startApp()
        // The keys below are read exactly as the app spells them in this preferences file.
        val upgrade = host.app.getSharedPreferences("upgrade_pref", Context.MODE_PRIVATE)
        // The updater app's update is installed first; then the app's own is downloaded and kept.
        assertTrue(host.until(30_000) { upgrade.contains("upgrade_avaiable") })
        // A second check is then asked for explicitly, so the app's own release is downloaded and
        // flagged as available.
        RestClient.getInstance().postUpdatesCheck(host.app)
        assertTrue(host.until(30_000) { upgrade.getBoolean("upgrade_avaiable", false) })
        // The path of the kept APK must be present; the !! fails the test here if it is null.
        val saved = upgrade.getString("file_path", null)!!
        assertTrue(saved.endsWith("/AttivitApp-Smartphone-1.0.1.apk"))

        // Boot should install the kept file through root. pm's -r replaces the installed app and
        // -d allows a lower version code. The prefix match tolerates whatever follows the quoted
        // path.
        host.app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(host.until { Shell.StandIn.commands().any { it.startsWith("pm install -r -d '$saved'") } })
        val notifications = shadowOf(host.app.getSystemService(NotificationManager::class.java))
        assertTrue(host.until(20_000) {
            notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "Avvia Lorrerio" }
        })

        // The shutdown is sent only after the Ably connection is up, so there is a live session
        // for the sign-off to close.
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(20_000) { StatusManager.isAblyConnected.value == true })
        host.app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        assertTrue(host.until {
            // Shutdown must first post a turn/off event to the backend, then drop the Ably
            // connection.
            backend.events().map { it["event"].asJsonObject }.any { it["type"].asString == "turn" && it["status"].asString == "off" }
        })
        assertTrue(host.until { StatusManager.isAblyConnected.value == false })
    }
}

/**
 * The halt timer's alarm powers the device off only when the shop is closed by its opening hours
 * (07:00-20:00 every day here, judged by the device's local time) and nobody has used it for 20
 * minutes. HaltTimer reads Robolectric's clock, which the test runs on.
 */
@Config(instrumentedPackages = ["com.lorrerio.restlibrary.utils.HaltTimer"])
class HaltTimerTest : UpdatesAndPowerBase() {
    /**
     * Sets a default zone whose local hour is the given one. The offset is kept in -12..+11 hours.
     * For example, with UTC at 22 and hour 3: 3-22+12 = -7, floorMod gives 17, minus 12 gives +5
     * hours, and 22+5 wraps to 03.
     */
    private fun localHour(hour: Int) {
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(SimpleTimeZone((Math.floorMod(hour - utcHour + 12, 24) - 12) * 3_600_000, "device"))
    }

    @Test
    fun powersOffOnlyWhenClosedAndIdle() {
        val shop = backend.shop(SHOP_ID)!!.apply {
            addProperty("id", "shop-2")
            // Builds {"0": [...], ..., "6": [...]}: one 07:00-20:00 slot for each day index 0 to
            // 6.
            add("open_at", JsonParser.parseString((0..6).joinToString(",", "{", "}") { "\"$it\": [{\"start\": \"07:00\", \"end\": \"20:00\"}]" }))
        }
        // An admin for shop-2 is needed, or the sign-in below has no account to match.
        backend.addData("""{"shops": [$shop], "admins": [{"id": 2, "email": "orari@barcentrale.example", "shop_ids": ["shop-2"]}]}""")
        // TimeZone.setDefault is JVM-wide, so the original zone is restored in finally and does
        // not leak into later tests.
        val zone = TimeZone.getDefault()
        try {
            rooted()
            localHour(3)
            val host = startApp()
            // The sign-in is done directly. Its tokens go into the default preferences with
            // commit(), so they are on disk before LoginActivity reads them.
            val answer = backend.signIn("shop-2", "orari@barcentrale.example", DEVICE_ID)
            PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("id", "shop-2")
                .putString("token", answer["token"].asString).putString("refresh_token", answer["refresh_token"].asString).commit()
            host.launch(LoginActivity::class.java)
            val halt = HaltTimer.AlarmReceiver::class.java
            // "reboot -p" is the power-off form of reboot; a plain reboot would not match.
            val poweredOff = { "reboot -p" in Shell.StandIn.commands() }

            // Closed, but the device has just been used.
            assertTrue(host.until(20_000) { host.fireAlarm(halt) })
            host.run(3_000)
            assertFalse(poweredOff())

            // 21 minutes of Robolectric clock pass, past the 20-minute idle limit that HaltTimer
            // measures on that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21))
            // Noon is inside opening hours, so being idle alone must not power the device off.
            localHour(12)
            host.fireAlarm(halt)
            host.run(3_000)
            assertFalse(poweredOff())

            // Back at 03:00 the shop is closed and the device is idle, so the next alarm must
            // power it off.
            localHour(3)
            host.fireAlarm(halt)
            assertTrue(host.until { poweredOff() })
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}

/** With root, BatteryGuard keeps the charge near 60%: it stops charging above and resumes below, and the ping says so. */
class BatteryGuardTest : UpdatesAndPowerBase() {
    @Test
    fun stopsChargingAboveTargetAndResumesBelow() {
        val capacity = "/sys/class/power_supply/battery/capacity"
        val charging = "/sys/class/power_supply/battery/charging_enabled"
        rooted()
        // The existence test reports 1, so the guard finds a writable charging switch.
        Shell.StandIn.setOutput("[ -e $charging ] && echo 1 || echo 0", listOf("1"))
        // 80% is above the target with charging on, so the guard must write 0 to the switch.
        Shell.StandIn.setOutput("cat $capacity", listOf("80"))
        Shell.StandIn.setOutput("cat $charging", listOf("1"))
        val host = startApp()
        assertTrue(host.until { "echo 0 > $charging" in Shell.StandIn.commands() })

        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        val ping = nextPing(host)
        // The next ping must report that the app itself stopped charging.
        assertEquals("stopped_by_app", ping["battery_metrics"].asJsonObject["chargeControlState"].asString)
        assertEquals("THERMAL_STATUS_NONE", ping["thermal_status"].asString)

        // 50% is below the target with charging off, so the guard must write 1 again.
        Shell.StandIn.setOutput("cat $capacity", listOf("50"))
        Shell.StandIn.setOutput("cat $charging", listOf("0"))
        // The clock moves 61 seconds, giving the guard's scheduled work the time to read the new
        // values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(host.until { "echo 1 > $charging" in Shell.StandIn.commands() })
    }
}
