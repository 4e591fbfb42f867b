/*
 * Bootstraps the app process and ties its background work together. onCreate sets up the device,
 * storage, REST, network and crash-reporting singletons, then registers forever-observers on
 * StatusManager's live values. Changes in internet, shop, onboarding, floating-window and pairing
 * state then drive update checks, the Ably service, the home screen, launcher entry switching and
 * pings. A main-looper Handler assigned in onCreate is shared by the debounced update check and
 * the receipt callbacks. Pings come from a repeating alarm, from every pairing change and from
 * outside callers, and each one runs doPing on a single-thread executor. Bills from the register
 * receiver reach onRCHItemReceived, which allows only one receipt per user check-in.
 */
package com.lorrerio.attivitapp_smartphone

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.lorrerio.attivitapp_smartphone.battery.BatteryGuard
import com.lorrerio.attivitapp_smartphone.commands.ForcePing
import com.lorrerio.attivitapp_smartphone.commands.Update
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneAblyService
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.rch.AutoconvFloating
import com.lorrerio.attivitapp_smartphone.rch.CoinsFloating
import com.lorrerio.attivitapp_smartphone.rch.RCHReceiver
import com.lorrerio.attivitapp_smartphone.rch.ReceiptFloating
import com.lorrerio.attivitapp_smartphone.rch.RequestFloating
import com.lorrerio.attivitapp_smartphone.rch.UpdateFloating
import com.lorrerio.attivitapp_smartphone.rch.UserFloating
import com.lorrerio.attivitapp_smartphone.receivers.BootReceiver
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.attivitapp.AppExecutors
import com.lorrerio.restlibrary.attivitapp.PermissionsStatusManager
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.attivitapp.commands.Logcat
import com.lorrerio.restlibrary.attivitapp.commands.Message
import com.lorrerio.restlibrary.attivitapp.commands.Reboot
import com.lorrerio.restlibrary.attivitapp.commands.RemoveData
import com.lorrerio.restlibrary.attivitapp.commands.UpdateProducts
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.commands.CommandsManager
import com.lorrerio.restlibrary.communications.AblyHandler
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.model.Version
import com.lorrerio.restlibrary.model.event.Event
import com.lorrerio.restlibrary.model.userMessage
import com.lorrerio.restlibrary.onboarding.OnBoardingActivity
import com.lorrerio.restlibrary.receiver.ShutdownReceiver
import com.lorrerio.restlibrary.receiver.UpdaterInfoReceiver
import com.lorrerio.restlibrary.utils.AttivitappPowerManager
import com.lorrerio.restlibrary.utils.BatteryInfos
import com.lorrerio.restlibrary.utils.FreeDataHandler
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.HaltTimer
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos
import com.lorrerio.restlibrary.utils.NewCrashHandlerContentProvider
import com.lorrerio.restlibrary.utils.UpdatesHandler
import com.lorrerio.restlibrary.utils.updater.UpdateManager
import com.lorrerio.restlibrary.view.EmojiCompatHandler

import eu.chainfire.libsuperuser.Shell

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

/**
 * AlarmReceiver casts applicationContext to this class, so the process must run it as its
 * Application.
 */
class AttivitApplication : Application() {
    var powerError: Boolean = false

    /**
     * Holds a single listener slot: setBoostersCallback replaces any earlier listener, and null
     * means onBoosters does nothing.
     */
    private var genericBoostersCallback: GenericCallback<*>? = null
    /**
     * The Handler is created on the main looper in onCreate. checkUpdateRchAndProject0 and the
     * receipt callbacks dereference it with !!, so they must not run before it is assigned.
     */
    private var handler: Handler? = null


    companion object {
        /**
         * This is the repeat interval of the ping alarm in milliseconds, as setRepeating reads it:
         * 1800000 ms is 30 minutes.
         */
        private const val pingTime = 1800000
    }

    override fun onCreate() {
        super.onCreate()

        Logger.info("Application started")

        // CurrentDevice is set up first because later steps read its device_id, both for the
        // Crashlytics user id and for the updater wake-up broadcast.
        CurrentDevice.init(this)

        RealmManager.getInstance(this)

        RestClient.init(this)

        // When authentication is lost, the onboarding screen opens with a readable message.
        // Posting to the main looper makes the activity start run on the UI thread, whatever
        // thread reports the error.
        RestClient.setAuthenticationLostListener { error ->
            Handler(Looper.getMainLooper()).post {
                OnBoardingActivity.start(this, error.userMessage(this))
            }
        }

        NetworkInfos.init(this)
        SmartphoneDataHandler.init(this)
        // The power manager helper is only initialized on Android 10 (Q) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AttivitappPowerManager.init(this)
        }

        // The result is discarded here; later code calls available() again at each point where
        // root access changes the behavior.
        Shell.SU.available()

        BatteryGuard.start()

        // This must be assigned before the observers below. observeForever delivers a value that
        // is already set right away, and those paths reach checkUpdateRchAndProject0, which uses
        // handler!!.
        handler = Handler(Looper.getMainLooper())

        /**
         * ViewPump initialize
         */
        ViewPump.init(ViewPump.builder().addInterceptor(CalligraphyInterceptor(CalligraphyConfig.Builder().setDefaultFontPath("fonts/Nunito-Regular.ttf").setFontAttrId(R.attr.fontPath).build())).build());
        EmojiCompatHandler.initializeEmojiCompat(this)

        // device_id must be non-null by this point; otherwise !! throws and the rest of onCreate
        // does not run.
        FirebaseCrashlytics.getInstance().setUserId(CurrentDevice.getInstance().device_id!!)

        NewCrashHandlerContentProvider.initializeAfterFirebaseContentProvider(
            this,
            LoginActivity::class.java
        )


        // This observer never detaches. On each true value, a rooted device checks the external
        // updater app instead of scheduling the in-app update check. On false or null, the else
        // branch marks the device disconnected and drops its presence.
        StatusManager.isInternetAvailable.observeForever {
            if (it == true) {
                //if the application is root check also the Updater APP
                if (Shell.SU.available())
                    UpdatesHandler.getInstance().checkUpdaterApp(this)
                else
                    checkUpdateRchAndProject0()
            } else {
                SmartphoneDataHandler.getInstance().isDeviceConnected(false)
                SmartphoneDataHandler.getInstance().presenceLost()
                //Clear presence
            }
        }

        // This is a one-shot observer. The first non-null shop starts the repeating ping alarm and
        // the halt timer, then the observer removes itself so later shop updates do not schedule
        // them again. Null values are ignored and keep it attached.
        StatusManager.currentShopData.observeForever(object : Observer<CurrentShop?> {
            override fun onChanged(value: CurrentShop?) {
                if (value != null) {
                    // Starts ping
                    startPing()
                    HaltTimer.getInstance(this@AttivitApplication)
                    StatusManager.currentShopData.removeObserver(this)

                }
            }
        })

        // This is a one-shot observer on the first true value. It starts the Ably service with the
        // shop's token and schedules an update check. currentShopData is read with !!, so it must
        // already hold a shop when isShopReady turns true.
        StatusManager.isShopReady
            .observeForever(object : Observer<Boolean?> {
                override fun onChanged(value: Boolean?) {
                    if(value == true){
                        try{
                            Logger.debug("<ably> AblyService startService from isShopReady")
                            startService(
                                Intent(this@AttivitApplication, SmartphoneAblyService::class.java)
                                    .putExtra("ablyToken", StatusManager.currentShopData.value!!.ablyToken)
                            )
                        } catch (e: IllegalStateException){
                            e.printStackTrace()
                        }

                        checkUpdateRchAndProject0()
                        StatusManager.isShopReady.removeObserver(this)
                    }
                }
            })

        // This observer is never removed. Each true value while the shop is ready repeats three
        // steps: the launcher entry is synced, HomeActivity opens 2000 ms later as a new task that
        // clears the back stack, and the Ably service gets the start-foreground action.
        StatusManager.isOnboardingFinished
            .observeForever(object : Observer<Boolean?> {
                override fun onChanged(value: Boolean?) {
                    if(value == true && StatusManager.isShopReady.value==true ){
                        handleFLoatingManifest()
                        val handler = Handler(Looper.getMainLooper())
                        handler.postDelayed({
                            val intent = Intent(this@AttivitApplication, HomeActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        }, 2000)
                        val serviceIntent = Intent(this@AttivitApplication, SmartphoneAblyService::class.java)
                        serviceIntent.action = SmartphoneAblyService.ACTION_START_FOREGROUND
                        startService(serviceIntent)
                    }
                }
            })
        StatusManager.isFloatingWindows
            .observeForever(object : Observer<Boolean?> {
                // Any change, including null, re-syncs which login entry is enabled;
                // handleFLoatingManifest itself checks whether onboarding has finished.
                override fun onChanged(value: Boolean?) {
                    handleFLoatingManifest()
                }
            })
        // True marks the device connected. False marks it disconnected only while the user is
        // still authenticated. Every value, null included, triggers a ping.
        StatusManager.isPaired.observeForever {
            if (it == true) { //CONNECT
                SmartphoneDataHandler.getInstance().isDeviceConnected(true)
            }
            if (it == false && StatusManager.isAuthenticated(this)) { //DISCONNECT
                SmartphoneDataHandler.getInstance().isDeviceConnected(false)
            }
            doPing()
        }
        /**
         * Registering Commands.
         */
        registerGcmMessages()

        // Each battery reading at or below 15 percent while not charging posts its own battery_low
        // event. Readings of 15 and then 14, for example, post twice. Plugging in posts "true" and
        // unplugging posts "false".
        var batteryInfos = BatteryInfos.getInstance(this)
        batteryInfos.addListener(object : BatteryInfos.PowerCallback {
            override fun onConnected() {
                RestClient.getInstance()
                    .postEvent(Event(this@AttivitApplication, "power", "true"))
            }

            override fun onDisconnected() {
                RestClient.getInstance()
                    .postEvent(Event(this@AttivitApplication, "power", "false"))
            }

            override fun onBatteryChanged(percent_level: Float, temperature: Float) {
                // if not charging and low battery
                if (percent_level <= 15 && !batteryInfos.isCharging) {
                    RestClient.getInstance()
                        .postEvent(Event(this@AttivitApplication, "power", "battery_low"))
                }
            }
        })

        checkAppVersion()

        sendUpdaterWakeUp()

        // free disk space check
        FreeDataHandler.getInstance().checkFreeSpace(this)

        // this refreshes all permission status
        PermissionsStatusManager.updateAllStatuses(this)

        disableStatsServiceIfNeeded()

        // The bill receiver is registered only on Android 8 (O) and newer. It is exported so that
        // broadcasts from other apps with this action can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.registerReceiver(
                this,
                RCHReceiver(),
                IntentFilter("com.embedia.pos.BILL"),
                ContextCompat.RECEIVER_EXPORTED
            )
        }

        // Receivers registered with ContextCompat at runtime stay active only while this process
        // is alive, and each exported one accepts broadcasts from other apps.
        ContextCompat.registerReceiver(
            this,
            UpdaterInfoReceiver(),
            IntentFilter(LorrerioParams.INTENT_UPDATER_INFOS),
            ContextCompat.RECEIVER_EXPORTED
        )

        ContextCompat.registerReceiver(
            this,
            ShutdownReceiver(),
            IntentFilter(Intent.ACTION_SHUTDOWN),
            ContextCompat.RECEIVER_EXPORTED
        )

        // Two boot receiver classes, the app's own and the library's, are registered for the same
        // action, so each boot broadcast the process gets is handled by both.
        ContextCompat.registerReceiver(
            this,
            BootReceiver(),
            IntentFilter(Intent.ACTION_BOOT_COMPLETED),
            ContextCompat.RECEIVER_EXPORTED
        )

        ContextCompat.registerReceiver(
            this,
            com.lorrerio.restlibrary.receiver.BootReceiver(),
            IntentFilter(Intent.ACTION_BOOT_COMPLETED),
            ContextCompat.RECEIVER_EXPORTED
        )

    }

    // disables the Lineage stats service when it is enabled and root is available
    fun disableStatsServiceIfNeeded() {
        // getComponentEnabledSetting throws IllegalArgumentException when the component does not
        // exist, and this catch is how a device without it is detected.
        val componentName = ComponentName(
            "org.cyanogenmod.cmparts",
            "org.cyanogenmod.cmparts.PrivacySettings"
        )
        try {
            val componentEnabledState =
                packageManager.getComponentEnabledSetting(componentName)
            Logger.debug("Lineage stats service state$componentEnabledState")
            // Any state other than DISABLED, including DEFAULT, counts as enabled. Without root
            // nothing changes, and the shell command disables the whole package, not only this
            // component.
            if (componentEnabledState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                Logger.info("Lineage stats service enabled, let's disable it")
                if (Shell.SU.available()) {
                    Shell.Pool.SU.run("pm disable org.cyanogenmod.cmparts")
                }
            }
        } catch (e: IllegalArgumentException) {
            Logger.debug("Lineage stats service not found")
        }
    }

    /**
     * Switches the launcher entry between an alias and LoginActivity, but only after onboarding
     * has finished. In floating mode the alias is enabled and LoginActivity is disabled. With
     * floating mode false or null it is the other way round. DONT_KILL_APP keeps the running
     * process alive while components change.
     */
    fun handleFLoatingManifest() {
        val pm = packageManager
        val aliasLogin =
            ComponentName(
                getPackageName(),
                getPackageName() + ".ui.AliasLoginActivity"
            )
        if (StatusManager.isFloatingWindows.value == true && StatusManager.isOnboardingFinished.value == true) {
            // The alias state is read first, so repeated calls do not rewrite component settings
            // that are already correct.
            if (pm.getComponentEnabledSetting(aliasLogin) !=
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            ) {
                pm.setComponentEnabledSetting(
                    aliasLogin,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                pm.setComponentEnabledSetting(
                    ComponentName(
                        getPackageName(),
                        getPackageName() + ".ui.LoginActivity"
                    ),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            }
        } else if (StatusManager.isFloatingWindows.value != true && StatusManager.isOnboardingFinished.value == true) {
            if (pm.getComponentEnabledSetting(aliasLogin) !=
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            ) {
                pm.setComponentEnabledSetting(
                    aliasLogin,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
                pm.setComponentEnabledSetting(
                    ComponentName(
                        getPackageName(),
                        getPackageName() + ".ui.LoginActivity"
                    ),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
            }
        }
    }

    /**
     * The Runnable is posted on the main handler, but it hands the network check to the
     * single-thread executor so the UI thread is not blocked. The second argument is true whenever
     * floating mode is off or unknown.
     */
    private val updateRunnable = Runnable {
        AppExecutors.singleThreadExecutor.execute {
            Logger.info("Lorrerio Check For Updates")
            var update = UpdateManager().checkUpdatesFromJava(
                this,
                StatusManager.isFloatingWindows.value != true
            )
            // For a non-null result, a notification is shown only in floating mode, and the result
            // is broadcast locally as JSON in every mode.
            if (update != null) {
                //Only create the notification when floating windows are enabled
                if (StatusManager.isFloatingWindows.value == true) {
                    val notificationManager = NotificationManagerCompat.from(this)

                    // Create Notification Channel if SDK >= Android O
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val name: CharSequence =
                            getString(R.string.update_notification_channel)
                        val description: String =
                            getString(R.string.update_notification_channel)
                        val importance = NotificationManager.IMPORTANCE_DEFAULT
                        val channel =
                            NotificationChannel("lorrerio-update", name, importance)
                        channel.description = description
                        notificationManager.createNotificationChannel(channel)
                    }
                    val updateIntent = Intent(this, UpdateFloating::class.java)
                    updateIntent.putExtra("update", Gson().toJson(update))

                    // Because of FLAG_UPDATE_CURRENT with request code 0, a tap on the
                    // notification opens UpdateFloating with the extras of the latest result.
                    val pendingIntent = PendingIntent.getService(
                        this, 0,
                        updateIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    val notification =
                        NotificationCompat.Builder(this, "lorrerio-update")
                            .setSmallIcon(R.drawable.ic_notications)
                            .setContentTitle(getString(R.string.update_notification_title))
                            .setContentText(getString(R.string.update_notification_text))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)

                    // notificationId is a unique int for each notification that you must define
                    notificationManager.notify(321, notification.build())
                }

                //send broadcast for receiver
                val intent = Intent(LorrerioParams.INTENT_PROJECT0_UPDATE)
                intent.putExtra("update", Gson().toJson(update))
                val bm = LocalBroadcastManager.getInstance(this)
                bm.sendBroadcast(intent)
            }

        }
    }

    /**
     * On a rooted device outside floating mode this returns at once and leaves updates to the
     * updater app. Otherwise it debounces: a pending check is cancelled and a new one runs 10000
     * ms later. Internet coming back and the shop becoming ready within 10 s therefore lead to a
     * single check.
     */
    fun checkUpdateRchAndProject0() {
        Logger.info("checkUpdateRchAndProject0, StatusManager.isFloatingWindows.value=" + StatusManager.isFloatingWindows.value);
        // WARNING DO NOT IMPLEMENT MANUAL UPDATE ON ROOT APP. ONLY UPDATER APP
        if (Shell.SU.available() && StatusManager.isFloatingWindows.value != true) return

        handler!!.removeCallbacks(updateRunnable)
        handler!!.postDelayed(updateRunnable, 10000)
    }


    fun setBoostersCallback(genericBoostersCallback: GenericCallback<*>?) {
        this.genericBoostersCallback = genericBoostersCallback
    }

    /**
     * Calls the registered callback with null as its result; without a callback nothing happens.
     */
    fun onBoosters() {
        if (genericBoostersCallback != null) {
            genericBoostersCallback!!.success(null)
        }
    }


    /**
     * Setting an explicit package delivers the broadcast only to the updater app, with this
     * device's id as the device_id extra.
     */
    private fun sendUpdaterWakeUp() {
        val wakeUpIntent = Intent(LorrerioParams.INTENT_UPDATER_WAKE_UP)
        wakeUpIntent.putExtra("device_id", CurrentDevice.getInstance().device_id)
        wakeUpIntent.setPackage("com.lorrerio.unipiazzapartnerupdater")
        sendBroadcast(wakeUpIntent)
    }

    /**
     * Checks version and posts an event if it's the first time a new version is run
     */
    private fun checkAppVersion() {
        // saved version code
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // -1 is the default when nothing is stored, so a fresh install also counts as an upgrade.
        // For example, stored 41 and running 42 saves 42 and posts "upgrade"; the next start with
        // 42 posts nothing.
        val versionCode = prefs.getInt("version_code", -1)
        if (versionCode != Version.getCode(this)) {
            prefs.edit().putInt("version_code", Version.getCode(this)).apply()
            RestClient.getInstance().postEvent(Event(this, "upgrade", "app"))
        }
    }


    /**
     * Registers Command that can be received from the server via GCM.
     *
     * @see com.lorrerio.restlibrary.commands
     */
    private fun registerGcmMessages() {
        // Adds each server command type to CommandsManager so that incoming messages of these
        // kinds can be dispatched.
        CommandsManager.getInstance().addMessageType(ForcePing.getInstance())
        CommandsManager.getInstance().addMessageType(Reboot.getInstance())
        CommandsManager.getInstance().addMessageType(Update.getInstance())
        CommandsManager.getInstance().addMessageType(Message.getInstance())
        CommandsManager.getInstance().addMessageType(Logcat.getInstance())
        CommandsManager.getInstance().addMessageType(RemoveData.getInstance())
        CommandsManager.getInstance().addMessageType(UpdateProducts.getInstance())
    }

    /**
     * Stops the five floating overlays tied to a user session; UpdateFloating is not among them,
     * so an update overlay stays open.
     */
    fun rchTapCloseWoCurrentUserNull() {
        stopService(Intent(this, UserFloating::class.java))
        stopService(Intent(this, ReceiptFloating::class.java))
        stopService(Intent(this, AutoconvFloating::class.java))
        stopService(Intent(this, CoinsFloating::class.java))
        stopService(Intent(this, RequestFloating::class.java))
    }


    /**
     * Schedules the repeating ping alarm.
     */
    fun startPing() {
        // Each call uses the same request code 0 and the same intent, so calling again replaces
        // the existing alarm instead of adding another. The first ping fires 2000 ms after
        // scheduling, then repeats every pingTime. ELAPSED_REALTIME_WAKEUP wakes the device and
        // ignores wall-clock changes, and repeating alarms may be delivered inexactly.
        val alarm = getSystemService(ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(this, AlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        alarm.setRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + 2000,
            pingTime.toLong(),
            pendingIntent
        )
    }

    class AlarmReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (context.applicationContext as AttivitApplication).doPing()
        }
    }


    /**
     * Allows only one receipt per check-in. It returns when there is no current user or the flag
     * is already set. The flag is set before the request, so a second bill that arrives while the
     * request runs is dropped.
     */
    fun onRCHItemReceived(receiptPost: ReceiptPost) {
        val currentUser = CurrentUser.getInstance()

        if (currentUser == null || currentUser.isRch_checkin_done) {
            // if current user is null current user logged out unexpectedly
            // force rch checkin done as true to prevent a continuous request
            return
        }
        currentUser.isRch_checkin_done = true

        val receiptCallback: GenericCallback<ReceiptResponse> = object : GenericCallback<ReceiptResponse> {
            override fun success(receiptResponse: ReceiptResponse) {
                // The callback may come from a worker thread, so this work is posted to the main
                // looper. It hides the user overlay and opens the receipt overlay with the
                // response and a wallet amount that defaults to 0.0 when null.
                handler!!.post {
                    SmartphoneDataHandler.getInstance().sendReceiptCreated(receiptResponse)
                    // Nasconde lo stato
                    stopService(Intent(this@AttivitApplication, UserFloating::class.java))
                    val wallet_float = Intent(this@AttivitApplication, ReceiptFloating::class.java)
                    wallet_float.putExtra("receiptResponse", receiptResponse)
                    wallet_float.putExtra(
                        "wallet_amount",
                        receiptResponse.wallet_amount ?: 0.0
                    )
                    // On Android 8 and newer, a service started this way must call startForeground
                    // soon after it starts, or the system stops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(wallet_float)
                    } else {
                        startService(wallet_float)
                    }
                }
            }

            override fun failure(err: Int?, detailedError: String?) {
                // Clearing the flag on the main thread lets the next bill retry the receipt; the
                // user only sees a generic error toast.
                handler!!.post {
                    // The check-in is open again, so the next bill posts the receipt once more.
                    currentUser.isRch_checkin_done = false
                    Toast.makeText(this@AttivitApplication, R.string.error_generic, Toast.LENGTH_LONG).show()
                }
            }
        }
        // A receipt with a wallet amount goes through postReceiptsHttp, and one without goes
        // through postReceipts; both report to the same callback.
        if (receiptPost.wallet_amount != null) {
            RestClient.getInstance().postReceiptsHttp(receiptPost, receiptCallback)
        } else {
            RestClient.getInstance().postReceipts(receiptPost, receiptCallback)
        }
    }

    /**
     * Perform a ping.
     */
    fun doPing() {
        // Every ping runs on the single-thread executor, so pings from the alarm, pairing changes
        // and other callers run one at a time in order. Presence is set again only when Ably is
        // connected and this device's presence is missing; the REST ping is posted in every case.
        AppExecutors.singleThreadExecutor.execute {
            val ablyHandler = AblyHandler.getInstance(this)
            if(ablyHandler.isConnected) {
                val presenceId = CurrentDevice.getInstance().device_id
                val isPresent = ablyHandler.isDevicePresence(presenceId);
                if(!isPresent) {
                    ablyHandler.setPresence(presenceId)
                }
            }
            RestClient.getInstance().postPing(false)
        }
    }
}
