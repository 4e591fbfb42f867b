package com.lorrerio.attivitapp_smartphone.rch

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * The zoom the clerk last chose for the floating windows, shared by all of them.
 */
object FloatingScale {
    private const val KEY = "floating_scale"

    /**
     * Falls back to 1f (the base size) when never set. The value is stored unclamped; the
     * container clamps it.
     */
    fun get(context: Context): Float =
        PreferenceManager.getDefaultSharedPreferences(context).getFloat(KEY, 1f)

    fun set(context: Context, scale: Float) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(KEY, scale).apply()
    }
}
