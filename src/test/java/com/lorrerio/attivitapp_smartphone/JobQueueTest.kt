/*
 * This test checks the app's background work after a paired start. It checks that the ping alarm
 * is scheduled and reaches the backend when fired. It checks that power broadcasts become power
 * events, and what a ping reports for battery voltage and a missing version name. It checks that a
 * receipt queued while the backend is down is retried until the backend is back. Last, it checks
 * that a failing job is cancelled once authentication is lost. Each step counts what the backend
 * has stored before acting, then polls with host.until until the new entries appear.
 */
package com.lorrerio.attivitapp_smartphone

import android.app.AlarmManager
import android.content.Intent
import android.os.BatteryManager
import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostEventJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.utils.GenericCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

class JobQueueTest : AppTest() {
    @Test
    fun pingAlarmEventsAndTheQueue() {
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        // The wait is 15 s for the shop's data, which the later steps rely on.
        assertTrue(host.until(15_000) { StatusManager.currentShopData.value != null })

        // The system fires the ping alarm every 30 minutes (after the ping of the first presence check).
        assertTrue(host.until { StatusManager.isPaired.value != null })
        // Two seconds pass before the baseline is counted, so only the fired alarm must raise the
        // count.
        host.run(2000)
        val pings = backend.pings().size
        val alarms = shadowOf(host.app.getSystemService(AlarmManager::class.java))
        // single fails if no alarm, or more than one, targets AlarmReceiver. The alarm is found
        // through its PendingIntent's saved intent.
        fun alarm() = alarms.scheduledAlarms.single {
            shadowOf(it.operation).savedIntent.component?.className == AttivitApplication.AlarmReceiver::class.java.name
        }
        // 30 × 60 × 1000 gives an interval of 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, alarm().interval)
        alarms.fireAlarm(alarm())
        assertTrue(host.until { backend.pings().size > pings })

        // Power events; battery low only when not charging.
        host.app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        // The battery is at level 10 of scale 100, so 10%, while charging.
        host.app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING))
        assertTrue(host.until { events("power", "true") })
        // One second passes while charging, so no battery_low event may appear.
        host.run(1000)
        assertFalse(events("power", "battery_low"))
        host.app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        host.app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING))
        // Both events are needed: power off and, now that the battery is discharging at 10%,
        // battery low.
        assertTrue(host.until { events("power", "false") && events("power", "battery_low") })

        // The next ping gives the battery's voltage in volts, and "NA" for a build without a version name.
        val packageInfo = shadowOf(host.app.packageManager).getInternalMutablePackageInfo(host.app.packageName)
        val versionName = packageInfo.versionName
        packageInfo.versionName = null
        val before = backend.pings().size
        // Only pings after the baseline are searched, for the first one whose app_version is "NA".
        fun sent() = backend.pings().drop(before).map { it["ping"].asJsonObject }.firstOrNull { it["app_version"].asString == "NA" }
        alarms.fireAlarm(alarm())
        assertTrue(host.until { sent() != null })
        packageInfo.versionName = versionName
        // The broadcast's EXTRA_VOLTAGE of 3800 becomes 3800 / 1000 = 3.8, checked within 0.001.
        assertEquals(3.8, sent()!!["battery_metrics"].asJsonObject["voltageVolts"].asDouble, 0.001)

        // A receipt queued while the backend is down is retried until it is back.
        backend.down = true
        // Both callbacks are empty, because the result is checked in the backend's stored receipts
        // instead.
        RestClient.getInstance().postReceipts(ReceiptPost("c-1001", 7.3, null, null, false, false, false, false, true), object : GenericCallback<ReceiptResponse> {
            override fun success(result: ReceiptResponse?) {}
            override fun failure(error_code: Int?, message: String?) {}
        })
        // Three seconds of failing attempts pass before the backend comes back.
        host.run(3000)
        backend.down = false
        // The retry is matched by user and amount, with up to 20 s for it to get through.
        assertTrue(host.until(20_000) { backend.receipts().any { it["user_id"].asString == "c-1001" && it["amount"].asDouble == 7.3 } })

        // Once authentication is lost, a failing job is cancelled instead of retried.
        val cancelled = CopyOnWriteArrayList<Job>()
        RestQueuePersistManager.getInstance(host.app).jobManager.addCallback(object : JobManagerCallbackAdapter() {
            override fun onJobCancelled(job: Job, byCancelRequest: Boolean, throwable: Throwable?) { cancelled.add(job) }
        })
        backend.removeAdminFromShop(ADMIN, SHOP_ID)
        // The power broadcast produces a new event to post, and with the admin removed it meets
        // the lost authentication.
        host.app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        assertTrue(host.until { cancelled.any { it is PostEventJob } })
        assertTrue(RestClient.isAuthenticationLost())
    }

    /**
     * An event matches only when both its type and its status strings are equal.
     */
    private fun events(type: String, status: String) =
        backend.events().any { it["event"].asJsonObject.let { e -> e["type"].asString == type && e["status"].asString == status } }

    /**
     * The battery intent is at 10% of 100, with 3800 as its voltage, and only its status differs
     * between calls.
     */
    private fun battery(status: Int) = Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_VOLTAGE, 3800)
}
