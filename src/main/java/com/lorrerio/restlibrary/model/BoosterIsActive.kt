/*
 * Decides whether a booster applies right now. The current time must be at or after start_date
 * and, if end_date is set, at or before it. When timetable_enabled is true, the time must also
 * fall within one of the first two ranges listed for today; otherwise the date window alone
 * decides. @JvmName makes Java callers see this function on a class named BoosterKt.
 */
@file:JvmName("BoosterKt")

package com.lorrerio.restlibrary.model

import java.util.Calendar
import java.util.Date

fun Booster.isActive() : Boolean{
    val currentCal = Date()
    // Check for time
    if (currentCal >= start_date!! && (end_date == null || currentCal <= end_date)) {
        if (timetable_enabled == true) {
            // Calendar numbers Sunday 1 and Monday 2, so subtracting 2 gives Monday 0 through
            // Saturday 5 and Sunday -1, which is remapped to 6. These indexes, as strings, are the
            // timetable keys.
            var day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2
            if (day == -1)
                day = 6
            // A day with no entry or an empty list makes the booster inactive for that whole day.
            if (timetable!![day.toString()] != null && timetable[day.toString()]!!.size > 0) {
                if (timetable[day.toString()]!![0].start != null) {
                    val startString = timetable[day.toString()]!![0].start!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()

                    // Only hour and minute are set, so the range sits on today's date; times are
                    // "HH:mm" strings split on ':'.
                    val startCal = Calendar.getInstance()
                    startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startString[0]))
                    startCal.set(Calendar.MINUTE, Integer.parseInt(startString[1]))

                    val endString = timetable[day.toString()]!![0].end!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                    var endHour = Integer.parseInt(endString[0])

                    val endCal = Calendar.getInstance()
                    // End hours below 6 count as after midnight, so "18:00" to "02:30" ends at
                    // 02:30 tomorrow and 23:00 today falls inside the range.
                    if (endHour < 6)
                        endCal.add(Calendar.DATE, 1)
                    endCal.set(Calendar.HOUR_OF_DAY, endHour)
                    endCal.set(Calendar.MINUTE, Integer.parseInt(endString[1]))

                    // A second range is checked only when a second entry with a start time exists;
                    // later entries are never looked at.
                    if (timetable[day.toString()]!!.size > 1 && timetable[day.toString()]!![1].start != null) {

                        val startString2 = timetable[day.toString()]!![1].start!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()

                        val startCal2 = Calendar.getInstance()
                        startCal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startString2[0]))
                        startCal2.set(Calendar.MINUTE, Integer.parseInt(startString2[1]))

                        val endString2 = timetable[day.toString()]!![1].end!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                        endHour = Integer.parseInt(endString2[0])

                        val endCal2 = Calendar.getInstance()
                        if (endHour < 6)
                            endCal2.add(Calendar.DATE, 1)
                        endCal2.set(Calendar.HOUR_OF_DAY, endHour)
                        endCal2.set(Calendar.MINUTE, Integer.parseInt(endString2[1]))

                        // Both bounds are inclusive, and matching either range is enough.
                        if ((currentCal >= startCal.time
                                        && currentCal <= endCal.time)
                                || (currentCal >= startCal2.time
                                        && currentCal <= endCal2.time)) {
                            return true
                        } else {
                            return false
                        }
                    } else if (currentCal >= startCal.time && currentCal <= endCal.time) {
                        return true
                    } else {
                        return false
                    }
                } else
                    return false
            } else
                return false
        }
        // Reached when timetable_enabled is false or null, so only the date window applies.
        return true
    } else {
        return false
    }
}
