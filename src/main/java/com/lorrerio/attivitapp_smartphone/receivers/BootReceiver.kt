package com.lorrerio.attivitapp_smartphone.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler

/**
 * After a boot, reminds the shop to open the app if it did not start on its own.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Any other action, or a null intent, is ignored.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        SmartphoneDataHandler.getInstance().checkForBootActivityStarted()
    }
}
