/*
 * On every start it fetches the shared AblyHandler and gives it SmartphoneDataHandler, then either
 * moves itself to the foreground or passes the intent's "ablyToken" extra on as the token. It
 * moves to the foreground only when the intent carries the foreground action. Any other start
 * calls setToken, and a null intent or a missing extra calls it with null. START_STICKY lets the
 * system restart the service after killing it, possibly with a null intent, and such a restart
 * takes that null-token path.
 */
package com.lorrerio.attivitapp_smartphone.communications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.restlibrary.communications.AblyHandler
import com.lorrerio.restlibrary.utils.Logger

/**
 * Keeps the realtime link with the paired tablet: it hands the app's data handler to AblyHandler,
 * passes on the token, and runs in the foreground once asked to.
 */
class SmartphoneAblyService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug("<ably> SmartphoneAblyService onStartCommand")
        // Set on each start, so a restart by the system wires the handler again before the intent
        // is read.
        val ablyHandler = AblyHandler.getInstance(this)
        ablyHandler.setDataHandler(SmartphoneDataHandler.getInstance())
        if (intent?.action == ACTION_START_FOREGROUND) {
            startInForeground()
        } else {
            ablyHandler.setToken(intent?.getStringExtra("ablyToken"))
        }
        return START_STICKY
    }

    private fun startInForeground() {
        val channelId = "lorrerio-ably"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            // Silent channel: moving the service to the foreground makes no sound.
            channel.setSound(null, null)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setContentTitle(getString(R.string.app_name))
            .build()
        // 3 is the notification id; the data-sync type is passed on Q and later, and 0 before.
        ServiceCompat.startForeground(this, 3, notification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0)
    }

    companion object {
        const val ACTION_START_FOREGROUND = "com.lorrerio.attivitapp_smartphone.ACTION_START_FOREGROUND"
    }
}
