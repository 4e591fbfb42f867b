/*
 * Reacts only to the system's boot-completed broadcast by asking the shared UpdatesHandler whether
 * a previously downloaded update is ready, passing a callback whose success and failure branches
 * do nothing beyond writing a log line.
 */
package com.lorrerio.restlibrary.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.UpdatesHandler

/**
 * At boot, installs an app update that was downloaded and kept for later.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action ends here, so the update handler is consulted once per
        // boot broadcast and never for anything else.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        Logger.info("onReceive BootReceiver")
        UpdatesHandler.getInstance().checkIfDownloadReady(context, object : GenericCallback<GenericError<*>> {
            override fun success(`object`: GenericError<*>?) {
                Logger.info("BootReceiver: installing the saved update")
            }

            override fun failure(error_code: Int?, message: String?) {
                Logger.info("BootReceiver: no saved update")
            }
        })
    }
}
