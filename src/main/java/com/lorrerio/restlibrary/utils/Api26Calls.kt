/*
 * Each overload forwards the intent to the given object's startForegroundService and returns the
 * ComponentName it reports, and createNotificationChannel just builds a channel from its three
 * values; both platform calls exist only from API level 26.
 */
package com.lorrerio.restlibrary.utils

import android.app.NotificationChannel
import android.content.ComponentName
import android.content.Intent
import com.lorrerio.attivitapp_smartphone.AttivitApplication
import com.lorrerio.attivitapp_smartphone.rch.CoinsFloating
import com.lorrerio.attivitapp_smartphone.rch.UserFloating

object Api26Calls {
    @JvmStatic
    fun startForegroundService(coinsFloating: CoinsFloating, intent: Intent?): ComponentName? {
        return coinsFloating.startForegroundService(intent)
    }

    @JvmStatic
    fun startForegroundService(application: AttivitApplication, intent: Intent?): ComponentName? {
        return application.startForegroundService(intent)
    }

    @JvmStatic
    fun startForegroundService(userFloating: UserFloating, intent: Intent?): ComponentName? {
        return userFloating.startForegroundService(intent)
    }

    @JvmStatic
    fun noop() {}

    @JvmStatic
    fun createNotificationChannel(channelId: String, name: CharSequence?, importance: Int): NotificationChannel {
        return NotificationChannel(channelId, name, importance)
    }
}
