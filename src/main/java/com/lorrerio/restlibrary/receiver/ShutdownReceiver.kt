/*
 * Runs cleanup work when a shutdown broadcast arrives. The work happens on a background thread and
 * in this order: ask the charge-control hook to resume charging within 3 seconds, post a
 * "turn"/"off" event, then close the Ably handler. goAsync keeps the broadcast pending until that
 * thread finishes.
 */
package com.lorrerio.restlibrary.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.battery.ChargeControlReporter
import com.lorrerio.restlibrary.communications.AblyHandler
import com.lorrerio.restlibrary.model.event.Event
import com.lorrerio.restlibrary.utils.Logger

class ShutdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Logger.info("onReceive ShutdownReceiver")
        // Lets work continue after onReceive returns; finish must run once, so it sits in the
        // finally block.
        val pending = goAsync()
        Thread({
            try {
                val prepareForShutdownHook = ChargeControlReporter.prepareForShutdownHook
                if (prepareForShutdownHook != null){
                    // The timeout is in milliseconds; a false result is only logged, and the event
                    // and close steps still run.
                    val ok = prepareForShutdownHook.invoke(3_000L)
                    if (!ok){
                        Logger.error("ShutdownReceiver: charging resume failed or timed out")
                    }
                }
                RestClient.getInstance().postEvent(Event(context, "turn", "off"))
                AblyHandler.getInstance(context).close()
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                Logger.error("ShutdownReceiver: charging resume interrupted", e)
            } finally {
                pending.finish()
            }
        }, "ShutdownChargeResume").start()
    }
}
