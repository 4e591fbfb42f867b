/*
 * Keeps the latest battery percentage, charging flag and temperature from one receiver registered
 * on the application context, and passes each relevant broadcast on to the PowerCallback
 * listeners. The sticky battery broadcast seeds the values at construction. Later battery-changed
 * broadcasts refresh all three values through read, while plug and unplug broadcasts only set the
 * charging flag. getInstance creates the single instance lazily.
 */
package com.lorrerio.restlibrary.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * The battery's level, charging state and temperature, kept from the system's battery broadcasts,
 * with listeners told of each change.
 */
class BatteryInfos private constructor(context: Context) {

    interface PowerCallback {
        fun onConnected()

        fun onDisconnected()

        fun onBatteryChanged(percent_level: Float, temperature: Float)
    }

    /** Percent, 0 to 100. */
    var level: Float = 0f
        private set

    var isCharging: Boolean = false
        private set

    /** Degrees Celsius. */
    var temperature: Float = 0f
        private set

    private val listeners = ArrayList<PowerCallback>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    isCharging = true
                    // Iterating over a copy lets a listener add or remove listeners from inside
                    // its own callback without a concurrent-modification error.
                    listeners.toList().forEach { it.onConnected() }
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    isCharging = false
                    listeners.toList().forEach { it.onDisconnected() }
                }
                Intent.ACTION_BATTERY_CHANGED -> {
                    // read runs first, so the listeners receive the level and temperature just
                    // parsed from this broadcast.
                    read(intent)
                    listeners.toList().forEach { it.onBatteryChanged(level, temperature) }
                }
            }
        }
    }

    init {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        // The battery broadcast is sticky, so registering returns the current state at once.
        context.applicationContext.registerReceiver(receiver, filter)?.let { read(it) }
    }

    private fun read(intent: Intent) {
        val rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // The level is scaled by the reported scale: a raw value of 45 with a scale of 50 gives
        // 90.0. A missing level or a scale of zero or less keeps the previous value.
        if (rawLevel >= 0 && scale > 0) level = rawLevel * 100f / scale
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        // The extra is in tenths of a degree, so 312 becomes 31.2. A missing extra reads as 0.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
    }

    fun addListener(callback: PowerCallback) {
        listeners.add(callback)
    }

    fun removeListener(callback: PowerCallback) {
        listeners.remove(callback)
    }

    companion object {
        private var instance: BatteryInfos? = null

        @JvmStatic
        fun getInstance(context: Context): BatteryInfos {
            // Only the first caller's context is used. Later calls return the same instance
            // whatever context they pass.
            if (instance == null) {
                instance = BatteryInfos(context)
            }
            return instance!!
        }
    }
}
