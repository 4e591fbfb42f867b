/*
 * Copies the updater's status extras from a matching broadcast onto the shared CurrentDevice
 * singleton, leaving each field as it was when its extra is absent.
 */
package com.lorrerio.restlibrary.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.utils.Logger

/**
 * Records on CurrentDevice what the updater app reports of itself, which the ping then sends.
 */
class UpdaterInfoReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != LorrerioParams.INTENT_UPDATER_INFOS) return
        val device = CurrentDevice.getInstance()
        // The field's current value is the default, so a broadcast without this extra keeps what
        // the device already holds instead of resetting it to false.
        device.isUpdater_activated = intent.getBooleanExtra("updater_activated", device.isUpdater_activated)
        device.updater_root_avaiable = intent.getBooleanExtra("updater_root_avaiable", device.updater_root_avaiable)
        intent.getStringExtra("updater_version")?.let { device.updater_version = it }
        Logger.info("UpdaterInfoReceiver activated=${device.isUpdater_activated} root=${device.updater_root_avaiable}")
    }
}
