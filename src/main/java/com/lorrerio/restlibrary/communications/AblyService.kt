/*
 * Non-bindable service that, on every start command, passes the intent's "ablyToken" string extra,
 * or null, to the AblyHandler singleton.
 */
package com.lorrerio.restlibrary.communications

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.lorrerio.restlibrary.utils.Logger

class AblyService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug("<ably> AblyService onStartCommand")
        AblyHandler.getInstance(this).setToken(intent?.getStringExtra("ablyToken"))
        // Returns the base Service default start mode.
        return super.onStartCommand(intent, flags, startId)
    }
}
