/*
 * Schedules a repeating half-hourly alarm from the shop's configured turn-off hour and, when it
 * fires, powers the device off through a root shell if the shop is closed and nobody has tapped
 * for over 20 minutes. The constructor, reached through getInstance, sets the alarm only when root
 * is available, floating windows are off and shop data is loaded. setLastTap writes the last
 * interaction time to a companion field that AlarmReceiver reads. Shutdown runs on a background
 * thread: optional charge hook, turn-off event, AblyHandler close, then poweroff.
 */
package com.lorrerio.restlibrary.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.battery.ChargeControlReporter
import com.lorrerio.restlibrary.communications.AblyHandler
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.event.Event
import eu.chainfire.libsuperuser.Shell
import java.util.Calendar

class HaltTimer private constructor(ctx: Context) {

    /**
     * The receiver measures inactivity from this timestamp, so each call pushes the earliest
     * possible power-off 20 minutes further out.
     */
    fun setLastTap() {
        last_tap_inmillisecs = System.currentTimeMillis()
    }

    init {
        // Allarme ripetuto ogni mezz'ora a partire dall'ora di spegnimento configurata
        if (Shell.SU.available() && StatusManager.isFloatingWindows.value!=true && StatusManager.currentShopData.value!=null) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            val device_turn_off =
                StatusManager.currentShopData.value!!.devices_turn_off_at!!
            Logger.info("calendar device_turn_off=${device_turn_off}")
            // Hours before noon count as early morning, so once that hour has come they fall on the
            // next day; for example, 2 means 02:00 tomorrow (or today before 02:00), while 22
            // means 22:00 today.
            if (device_turn_off < 12 && calendar[Calendar.HOUR_OF_DAY] >= device_turn_off) {
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }

            // Only hour and minute are set, so seconds and milliseconds keep the values they had
            // at construction.
            calendar[Calendar.HOUR_OF_DAY] = device_turn_off
            calendar[Calendar.MINUTE] = 0
            val alarm = ctx.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Request code 0 with the same receiver intent yields an equal PendingIntent, so
            // scheduling again replaces the earlier alarm rather than adding a second one.
            val alarmIntent: PendingIntent = Intent(ctx, AlarmReceiver::class.java).let { intent ->
                PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE)
            }
            Logger.info("calendar=${calendar}")
            Logger.info("calendar=${calendar[Calendar.DAY_OF_MONTH]}")
            Logger.info("calendar=${calendar[Calendar.HOUR_OF_DAY]}")
            Logger.info("calendar=${calendar[Calendar.MINUTE]}")
            // If the start time has already passed, e.g. turn-off hour 22 at 23:10, the alarm
            // fires almost at once; after that it repeats roughly every 30 minutes
            // (INTERVAL_HOUR/2), inexactly.
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_HOUR/2, alarmIntent)
        }
        // Runs even when no alarm is set, so inactivity is counted from construction.
        setLastTap()
    }

    companion object {
        private var instance: HaltTimer? = null
        /**
         * Set when the class loads, so if the alarm starts a fresh process the first check sees
         * almost no inactivity and does not power off.
         */
        private var last_tap_inmillisecs: Long = System.currentTimeMillis()

        fun getInstance(context: Context): HaltTimer {
            if (instance == null) {
                instance = HaltTimer(context)
            }
            return instance!!
        }
    }

    class AlarmReceiver : BroadcastReceiver() {
        /**
         * 20 × 60 × 1000 = 1,200,000 ms.
         */
        private val TIME_OF_INACTIVITY = (1000 * 60 * 20).toLong() // 20min

        override fun onReceive(context: Context, intent: Intent?) {
            val device_type: String? = CurrentDevice.getInstance().device_type
            val currentShop = StatusManager.currentShopData.value ?: return
            // Si spegne solo a negozio chiuso: smartphone con orari di apertura o tablet con orari salvati
            if (device_type != "smartphone" || currentShop.open_at.size <= 0 || currentShop.isShopOpenedNow) {
                // Otherwise only a tablet with saved opening hours and the shop closed gets
                // through; e.g. a smartphone with no open_at entries returns here, as does a null
                // device type or any device while the shop is open.
                if (device_type != "tablet" || CurrentShop.Factory.getOpenAt(context) == null) return
                val shopOpenAt = CurrentShop.Factory.getOpenAt(context)
                if (shopOpenAt == null || shopOpenAt.isEmpty() || currentShop.isShopOpenedNow) {
                    return
                }
            }
            //Eseguiamo lo spegnimento
            if (System.currentTimeMillis() - last_tap_inmillisecs > TIME_OF_INACTIVITY) {
                // goAsync keeps the broadcast alive while the thread below works; finish in the
                // finally block releases it on every path.
                val pendingResult = goAsync()
                Thread({
                    try {
                        val hook = ChargeControlReporter.prepareForShutdownHook
                        // The hook gets 5000 ms; a false result cancels the power-off, while a
                        // missing hook lets it go ahead.
                        if (hook != null && !hook(5000L)) {
                            Logger.error("HaltTimer: charging resume failed or timed out, skipping poweroff")
                        } else {
                            RestClient.getInstance().postEvent(Event(context = context, function = "turn", status = "off"))
                            AblyHandler.getInstance(context).close()
                            // Waits 2 seconds after posting the event and closing the channel
                            // before the shell command runs.
                            Thread.sleep(2000)
                            // reboot -p powers the device off; a non-zero exit code is only
                            // logged.
                            val result = Shell.Pool.SU.run("reboot -p")
                            if (result != 0) {
                                Logger.error("HaltTimer: poweroff command failed")
                            }
                        }
                    } catch (e: Shell.ShellDiedException) {
                        Logger.error("HaltTimer: poweroff shell failed", e)
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag that the exception cleared, before logging.
                        Thread.currentThread().interrupt()
                        Logger.error("HaltTimer: poweroff interrupted", e)
                    } finally {
                        pendingResult.finish()
                    }
                }, "TabletPowerOff").start()
            }
        }
    }
}
