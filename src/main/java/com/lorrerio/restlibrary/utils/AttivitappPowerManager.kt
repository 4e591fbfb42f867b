/*
 * Keeps one PowerManager in the companion object, logs the device's thermal status at init and on
 * every change a listener reports, and turns the current status into its constant name on request.
 * init must run before getThermalStatus, which otherwise reads the uninitialised lateinit field
 * and throws.
 */
package com.lorrerio.restlibrary.utils

import android.content.Context
import android.os.Build
import android.os.PowerManager

class AttivitappPowerManager {
    companion object {
        private lateinit var powerManager: PowerManager

        fun init(context: Context) {
            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Lo stato termico esiste solo da Android 10
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Logger.info("currentStatus=" + powerManager.currentThermalStatus)
                // The listener stays registered for the life of the process and only logs each new
                // status; nothing here removes it.
                powerManager.addThermalStatusListener { status ->
                    Logger.info("Listener currentStatus=$status")
                }
            }
        }

        /**
         * Returns the name of the current thermal constant, or UNKNOWN below Android 10 or for a
         * status value not listed below.
         */
        fun getThermalStatus(): String {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                when (powerManager.currentThermalStatus) {
                    PowerManager.THERMAL_STATUS_NONE -> return "THERMAL_STATUS_NONE"
                    PowerManager.THERMAL_STATUS_LIGHT -> return "THERMAL_STATUS_LIGHT"
                    PowerManager.THERMAL_STATUS_MODERATE -> return "THERMAL_STATUS_MODERATE"
                    PowerManager.THERMAL_STATUS_SEVERE -> return "THERMAL_STATUS_SEVERE"
                    PowerManager.THERMAL_STATUS_CRITICAL -> return "THERMAL_STATUS_CRITICAL"
                    PowerManager.THERMAL_STATUS_EMERGENCY -> return "THERMAL_STATUS_EMERGENCY"
                    PowerManager.THERMAL_STATUS_SHUTDOWN -> return "THERMAL_STATUS_SHUTDOWN"
                }
            }
            return "UNKNOWN"
        }
    }
}
