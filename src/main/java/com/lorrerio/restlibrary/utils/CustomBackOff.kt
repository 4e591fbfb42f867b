package com.lorrerio.restlibrary.utils

/**
 * Retry delays in ms that double from initialDelay up to maxDelay.
 */
class CustomBackOff(private val initialDelay: Int, private val maxDelay: Int) {
    private var currentDelay = initialDelay

    /**
     * The delay to wait now; each read doubles the next one, up to maxDelay.
     */
    val nextDelay: Int
        get() {
            val delay = currentDelay
            // For example, 500 and 4000 give 500, 1000, 2000, 4000, 4000. The delay is never
            // reset.
            currentDelay = minOf(currentDelay * 2, maxDelay)
            return delay
        }
}
