package com.lorrerio.attivitapp_smartphone.rch

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Where each kind of floating window was last dragged, as its offset from where it opens.
 */
object FloatingPosition {
    private fun keyX(key: String) = "floating_position_${key}_x"
    private fun keyY(key: String) = "floating_position_${key}_y"

    /**
     * Returns null when nothing was ever saved. Only the x key is checked, because set always
     * writes x and y together.
     */
    fun get(context: Context, key: String): Pair<Int, Int>? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        if (!prefs.contains(keyX(key))) return null
        return Pair(prefs.getInt(keyX(key), 0), prefs.getInt(keyY(key), 0))
    }

    fun set(context: Context, key: String, dx: Int, dy: Int) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(keyX(key), dx).putInt(keyY(key), dy).apply()
    }
}
