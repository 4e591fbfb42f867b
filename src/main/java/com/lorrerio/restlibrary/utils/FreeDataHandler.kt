package com.lorrerio.restlibrary.utils

import android.content.Context

/**
 * Whether the app's data folder has room for the users index; checked at start.
 */
class FreeDataHandler private constructor() {
    /**
     * Counts as free until checkFreeSpace has run.
     */
    private var freeSpace = true

    fun has_free_space(): Boolean = freeSpace

    fun checkFreeSpace(context: Context) {
        val usable = context.filesDir.usableSpace
        // Space is measured on the files folder's volume only.
        freeSpace = usable >= MIN_FREE_BYTES
        Logger.info("FreeDataHandler usable=$usable free=$freeSpace")
    }

    companion object {
        /**
         * 100 MiB.
         */
        private const val MIN_FREE_BYTES = 100L * 1024 * 1024
        private val instance = FreeDataHandler()

        @JvmStatic
        fun getInstance(): FreeDataHandler = instance
    }
}
