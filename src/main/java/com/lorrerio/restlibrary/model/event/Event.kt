package com.lorrerio.restlibrary.model.event

import android.content.Context
import com.lorrerio.restlibrary.model.DeviceID
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Something that happened on the device, posted to the backend through the persistent queue:
 * type is what happened, status its value, and entity / entity_id what it is about.
 */
class Event @JvmOverloads constructor(
    context: Context,
    function: String,
    status: String,
    val entity: String? = null,
    val entity_id: String? = null
) : Serializable {
    val type: String = function
    val status: String = status
    val device_id: String? = DeviceID.get(context)
    /**
     * Stamped at construction in UTC with a literal Z, the pattern Right.expireFormat parses. An
     * event that waits in the queue keeps this time, not the time it is sent.
     */
    val created_at: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    enum class TYPE { queue, upgrade, benefits_disallawed }

    enum class VALUE { checkin_failed, checkin_cancelled, ping_failed, ping_cancelled, subscription, updater }
}
