/*
 * Gson deserializer that accepts two date layouts: one with milliseconds and a literal Z, read as
 * GMT, and a month-day-year form; anything else becomes null.
 */
package com.lorrerio.restlibrary.communications

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * I have to add the possibility to read 2 totally different date formats
 * This is a deserialization class
 */
class DateDeserializer : JsonDeserializer<Date?> {
    @Throws(JsonParseException::class)
    override fun deserialize(element: JsonElement, type: Type?, context: JsonDeserializationContext?): Date? {
        val s = element.asString
        // New formatters are built on every call, so no instance is shared across calls.
        val sdf1: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf1.timeZone = TimeZone.getTimeZone("GMT")
        // No time zone is set, so this layout is read in the device's default zone.
        val sdf2: DateFormat = SimpleDateFormat("MM dd, yyyy HH:mm:ss")
        try {
            return sdf1.parse(s)
        } catch (pe: ParseException) {
            try {
                return sdf2.parse(s)
            } catch (pex: ParseException) {
                // Text that neither layout parses yields a null Date instead of an exception.
                return null
            }
        }
    }
}
