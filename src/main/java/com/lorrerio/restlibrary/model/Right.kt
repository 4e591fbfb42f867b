package com.lorrerio.restlibrary.model

import java.io.Serializable
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A right (a free product or promo) held by a customer until expire_at.
 */
data class Right(
    val id: String?,
    val key: String?,
    val title: String?,
    val image_url: String?,
    val expire_at: String?
) : Serializable {

    /**
     * The expiry in epoch ms, or null when expire_at is missing or does not parse.
     */
    fun expireTime(): Long? {
        if (expire_at == null) return null
        return try {
            // A date that does not match the pattern throws ParseException, which turns into null
            // instead of reaching the caller.
            expireFormat().parse(expire_at)?.time
        } catch (e: ParseException) {
            null
        }
    }

    companion object {
        /**
         * Expiry dates come as UTC ISO timestamps with milliseconds.
         */
        @JvmStatic
        fun expireFormat(): DateFormat {
            // A new format on each call, because SimpleDateFormat is not thread-safe. The 'Z' is a
            // literal, so a timestamp with an offset such as +02:00 fails to parse.
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format
        }
    }
}
