/*
 * Walks the settings screen of a paired phone with no tablet and no root. It checks the device
 * text, the battery from the system's sticky broadcast, download progress bars, the notifications
 * permission row, the support dialog and the reboot row. Root is then granted, and the reboot row
 * must show, run the reboot command and post a turn/off event. The view helpers look up the
 * activity on top at each call, so they follow screen changes.
 */
package com.lorrerio.attivitapp_smartphone

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.SettingsActivity
import com.lorrerio.attivitapp_smartphone.ui.SupportDialogFragment
import com.lorrerio.attivitapp_smartphone.ui.WaitActivity
import eu.chainfire.libsuperuser.Shell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class SettingsTest : AppTest() {
    @Test
    fun settingsShowDeviceBatteryStatusAndRebootOnlyWithRoot() {
        // Reset so that root is absent for the first half of the test.
        Shell.StandIn.reset()
        val host = startApp()
        pairedBefore(host)
        // No tablet: the phone waits for it, and the clerk opens the settings from there.
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(30_000) { host.top is WaitActivity })
        fun view(id: Int) = host.top!!.findViewById<View>(id)
        fun text(id: Int) = (view(id) as TextView).text.toString()
        fun shown(id: Int) = view(id).visibility == View.VISIBLE
        view(R.id.buttonSettings).performClick()
        assertTrue(host.until { host.top is SettingsActivity })

        assertEquals("ID dispositivo: $DEVICE_ID\nNegozio: Bar Centrale", text(R.id.device_id_view))
        assertEquals(host.app.getString(R.string.no_tablet_status), text(R.id.textStatus))
        // The system's battery broadcast, sticky as Android sends it.
        host.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        // Level 42 on a scale of 100 is shown as "42%".
        assertTrue(host.until { text(R.id.batteryPercent) == "42%" })
        assertEquals(host.app.getString(R.string.in_carica), text(R.id.batteryStatus))

        // Each progress broadcast carries its own extra key, and each must show its own row and
        // bar.
        host.app.sendBroadcast(Intent("INTENT_APP_UPDATE_PROGRESS").putExtra("progress_app", 40))
        host.app.sendBroadcast(Intent("INTENT_UPDATER_UPDATE_PROGRESS").putExtra("progress_updater", 70))
        assertTrue(host.until { shown(R.id.download_app_feedback) && shown(R.id.download_updater_feedback) })
        assertEquals(40, (view(R.id.progress_app) as ProgressBar).progress)
        assertEquals(70, (view(R.id.progress_updater) as ProgressBar).progress)

        // Missing permissions are listed and asked for.
        assertTrue(shown(R.id.notifications_layout))
        view(R.id.button_permissions_notifications).performClick()
        val request = shadowOf(host.top).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        shadowOf(host.app).nextStartedActivity // the system's permission dialog, not the app's
        // Granted there: its row goes, redrawn once however often the status was drawn before.
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The log is cleared so the count below only sees lines written after the grant.
        ShadowLog.clear()
        host.top!!.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(host.until { !shown(R.id.notifications_layout) })
        host.run(300)
        // Exactly one "permissions 2 " line is expected, not one per earlier draw of the status.
        assertEquals(1, ShadowLog.getLogsForTag("AttivitApp").count { it.msg.startsWith("permissions 2 ") })

        view(R.id.buttonSupport).performClick()
        host.run(300)
        assertTrue((host.top as SettingsActivity).supportFragmentManager.findFragmentByTag("dialog") is SupportDialogFragment)

        // Without root there is no reboot row, and a reboot asked for anyway does nothing.
        assertFalse(shown(R.id.buttonRiavviaLayout))
        fun turnedOff() = backend.events().map { it["event"].asJsonObject }
            .any { it["type"].asString == "turn" && it["status"].asString == "off" }
        // Clicks reboot, confirms the latest alert dialog with its positive button, then runs the
        // app for a second.
        fun rebootConfirmed() {
            view(R.id.buttonRiavvia).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.run(1000)
        }
        rebootConfirmed()
        // Without root no "reboot" command may be run, and no turn/off event may be posted.
        assertFalse(Shell.StandIn.commands().contains("reboot"))
        assertFalse(turnedOff())
        view(R.id.buttonHome).performClick()
        assertTrue(host.until { host.top is WaitActivity })

        // With root the reboot row replaces the home one; a confirmed reboot tells the server first.
        Shell.StandIn.grantRoot(true)
        view(R.id.buttonSettings).performClick()
        assertTrue(host.until { host.top is SettingsActivity && shown(R.id.buttonRiavviaLayout) && !shown(R.id.buttonHomeLayout) })
        rebootConfirmed()
        assertTrue(Shell.StandIn.commands().contains("reboot"))
        assertTrue(host.until { turnedOff() })
    }
}
