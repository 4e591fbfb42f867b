/*
 * Shows a device status screen with battery, Wi-Fi, version and device id, and an overall status
 * message built from network, shop, pairing and permission state. It also has buttons that open
 * system settings, reboot through a root shell, open the support dialog or close the screen.
 * onCreate sets up colors, buttons, observers and permission launchers. The StatusManager LiveData
 * and the view model trigger redraw through updateInfos and updateGlobalInfo, which read the
 * wifiName and wifiStrength fields and the NetworkInfos singleton. onResume registers the battery
 * callback, two progress receivers and the SmartphoneDataHandler link, and onPause undoes each
 * one, so the two methods must stay paired.
 */
package com.lorrerio.attivitapp_smartphone.ui

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Html
import android.view.View
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.battery.BatteryGuard
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.databinding.SmartphoneStatusSettingsBinding
import com.lorrerio.restlibrary.attivitapp.AppExecutors
import com.lorrerio.restlibrary.attivitapp.PermissionStatus
import com.lorrerio.restlibrary.attivitapp.PermissionsStatusManager
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusDialogViewModel
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.Version
import com.lorrerio.restlibrary.model.event.Event
import com.lorrerio.restlibrary.utils.BatteryInfos
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos

import eu.chainfire.libsuperuser.Shell

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SettingsActivity : BaseActivity() {
    /**
     * These color ints stay 0 until onCreate parses or loads them, so the update methods, which
     * tint with them, must run only after that point.
     */
    private var green_top_color: Int = 0
    private var lorrerio_color: Int = 0
    private var red_color: Int = 0
    private var orange_color: Int = 0

    /**
     * Set from BatteryInfos.getInstance in onCreate. Every later use dereferences it with !!, so
     * it must be assigned before pCallback fires or onResume runs.
     */
    var bi: BatteryInfos? = null
    /**
     * Added in onResume and removed in onPause, so battery events redraw the row only while the
     * screen is in the foreground.
     */
    private lateinit var pCallback: BatteryInfos.PowerCallback
    /**
     * The NetworkInfos singleton, read by updateInfos, onResume, updateWifiStatus and
     * updateGlobalInfo for network and internet state.
     */
    private lateinit var wi: NetworkInfos
    /**
     * This is a copy of wi.wifiName, and updateWifiStatus draws only this copy. Every caller
     * therefore rereads it from wi before redrawing.
     */
    private var wifiName: String? = null
    /**
     * Expected in the range 0..4, matching the icons chosen in updateWifiStatus. It is refreshed
     * together with wifiName.
     */
    private var wifiStrength = 0
    private var download_app_feedback: LinearLayout? = null
    /**
     * Holds the permission collector started by updateGlobalInfo, so the next call can cancel it
     * instead of stacking another collector.
     */
    private var permissionsJob: Job? = null

    // ViewModel for this activity
    private lateinit var statusViewModel: StatusDialogViewModel

    // ViewBinding
    lateinit var binding: SmartphoneStatusSettingsBinding

    // Define the launcher for NOTIFICATIONS
    lateinit var requestNotifications: ActivityResultLauncher<String>

    // Define the launcher for LOCATION
    lateinit var requestLocation: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize ViewBinding
        binding = SmartphoneStatusSettingsBinding.inflate(layoutInflater)
        // The layout must be set from the binding before any binding view is touched below.
        setContentView(binding.getRoot())

        // Set colors
        green_top_color = Color.parseColor("#2ecc71")
        // This single-argument getColor resolves the color against the activity's current
        // theme-less resources.
        lorrerio_color = resources.getColor(R.color.blu_lorrerio_dark)
        red_color = resources.getColor(R.color.red)
        orange_color = Color.parseColor("#f39c12")

        // Apply colors
        binding.wifiImg.setColorFilter(green_top_color)
        binding.batteryImg.setColorFilter(green_top_color)

        // Set colors for buttons using color filter
        binding.buttonWifi.compoundDrawables[0].setColorFilter(lorrerio_color, PorterDuff.Mode.SRC_IN)

        binding.buttonRiavvia.compoundDrawables[0].setColorFilter(lorrerio_color, PorterDuff.Mode.SRC_IN)
        binding.buttonSettings.compoundDrawables[0].setColorFilter(lorrerio_color, PorterDuff.Mode.SRC_IN)
        binding.buttonSupport.compoundDrawables[0].setColorFilter(lorrerio_color, PorterDuff.Mode.SRC_IN)
        binding.buttonHome.compoundDrawables[0].setColorFilter(lorrerio_color, PorterDuff.Mode.SRC_IN)

        // Update version
        binding.version.setText("version: " + Version.getName(this))

        // Update device info
        val deviceId = CurrentDevice.getInstance().device_id
        // Shop data may still be null when the screen opens. The name part then falls back to "",
        // and this activity never rewrites the text afterwards.
        val currentShopData = StatusManager.currentShopData.value
        val shopName = if (currentShopData != null) currentShopData.name else ""
        binding.deviceIdView.setText(
            String.format(
                getString(R.string.settings_id_device),
                deviceId,
                shopName
            )
        )

        // Must be assigned before pCallback is built and before the first updateBatteryInfos call,
        // because both dereference bi.
        bi = BatteryInfos.getInstance(this)

        // Plug and unplug events pass their state directly. A level change ignores its percent and
        // temperature arguments and rereads isCharging from bi, since updateBatteryInfos reads the
        // level itself.
        pCallback = object : BatteryInfos.PowerCallback {
            override fun onConnected() {
                updateBatteryInfos(true)
            }

            override fun onDisconnected() {
                updateBatteryInfos(false)
            }

            override fun onBatteryChanged(batteryPct: Float, batteryTemp: Float) {
                updateBatteryInfos(bi!!.isCharging)
            }
        }


        // Only the singleton handle is taken here; the Wi-Fi values are read a few lines below.
        wi = NetworkInfos.getInstance()

        // Observe changes to connectivity and pairing status via LiveData
        // Both observers ignore the emitted value and redraw from the current state.
        StatusManager.isInternetAvailable.observe(
            this,
            Observer({ isInternetAvailable: Boolean? -> this.updateInfos() })
        )
        // A pairing change triggers the same full Wi-Fi and global redraw as a connectivity
        // change.
        StatusManager.isPaired.observe(this, Observer({ isPaired: Boolean? -> this.updateInfos() }))

        // Get the ViewModel
        this.statusViewModel = ViewModelProvider(this).get(StatusDialogViewModel::class.java)

        // Observe the trigger from the ViewModel for global info updates.
        // The ViewModel trigger carries no data; each emission just redraws the global status.
        statusViewModel.triggerGlobalInfoUpdate.observe(this, Observer({ v: Unit? -> updateGlobalInfo() }))

        // This is the first battery draw. onResume draws again after it attaches the callback.
        updateBatteryInfos(bi!!.isCharging)


        // Initial Wi-Fi status check
        this.wifiName = wi.wifiName
        this.wifiStrength = wi.wifiStrength
        updateWifiStatus()

        // This text marks the case where the network name could not be read for lack of the
        // location permission. A forced fetch is requested, and the Wi-Fi values are reread and
        // the row redrawn once after 5000 ms.
        if (this.wifiName == "Permesso Posizione Mancante") {
            // The Handler below uses the main looper, so the delayed redraw touches views on the
            // UI thread.
            wi.forceFetchWifiDetails()
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                this.wifiName = wi.wifiName
                this.wifiStrength = wi.wifiStrength
                updateWifiStatus()
            }, 5000) // Aggiornamento dopo 5 secondi
        }

        // Opens the system Wi-Fi settings screen.
        binding.buttonWifi.setOnClickListener(View.OnClickListener { v -> startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) })

        // Set click listeners for buttons
        binding.buttonRiavvia.setOnClickListener(View.OnClickListener { v ->
            val builder = AlertDialog.Builder(
                this
            )
            builder.setTitle(R.string.attenzione)
            builder.setMessage(R.string.riavvia)
            builder.setPositiveButton(
                "OK",
                DialogInterface.OnClickListener { dialog, which ->
                    // Riavvia il tablet, off the main thread because the root check and the shell
                    // can block.
                    AppExecutors.singleThreadExecutor.execute(Runnable {
                        // When root is unavailable, the OK button does nothing. Otherwise the
                        // turn/off event is handed to RestClient before the reboot command is run.
                        if (Shell.SU.available()) {
                            RestClient.getInstance()
                                .postEvent(Event(this, "turn", "off"))
                            try {
                                // If the shell dies, the failure is only logged and the device is
                                // not rebooted.
                                Shell.Pool.SU.run("reboot")
                            } catch (e: Shell.ShellDiedException) {
                                Logger.info("e=" + e.localizedMessage)
                            }
                        }
                    })
                })
            // Cancel only closes the dialog.
            builder.setNegativeButton(
                "ANNULLA",
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            builder.create().show()
        })

        // Opens the top-level system settings screen.
        binding.buttonSettings.setOnClickListener(View.OnClickListener { v -> startActivity(Intent(Settings.ACTION_SETTINGS)) })

        binding.buttonSupport.setOnClickListener(View.OnClickListener { v ->
            if (StatusManager.currentShopData.value != null) {
                val ft = supportFragmentManager.beginTransaction()
                SupportDialogFragment().show(ft, "dialog")
            }
        })

        // Home simply finishes this activity and returns to whatever is below it in the stack.
        binding.buttonHome.setOnClickListener(View.OnClickListener { v -> finish() })

        // The root check runs on the executor because it can block. Its result hides exactly one
        // of two rows: the buttonRiavvia row without root, or the buttonHome row with root. The
        // visibility change is posted back to the UI thread.
        AppExecutors.singleThreadExecutor.execute(
            Runnable {
                if (!Shell.SU.available()) {
                    this.runOnUiThread(
                        Runnable {
                            binding.buttonRiavviaLayout.setVisibility(
                                View.GONE
                            )
                        }
                    )
                } else {
                    this.runOnUiThread(
                        Runnable {
                            binding.buttonHomeLayout.setVisibility(
                                View.GONE
                            )
                        }
                    )
                }
            }
        )

        // Register the NOTIFICATIONS launcher
        this.requestNotifications =
            registerForActivityResult<String, Boolean>(
                ActivityResultContracts.RequestPermission(),
                ActivityResultCallback { isGranted: Boolean? ->
                    // When the permission is granted, we tell the
                    // manager to re-check this permission and update the UI.
                    if (isGranted!!) PermissionsStatusManager
                        .updatePermissionStatus(this, Manifest.permission.POST_NOTIFICATIONS)
                })

        // Register the LOCATION launcher
        this.requestLocation =
            registerForActivityResult<String, Boolean>(
                ActivityResultContracts.RequestPermission(),
                ActivityResultCallback { isGranted: Boolean? ->
                    // Same as above, but for the location permission.
                    if (isGranted!!) PermissionsStatusManager
                        .updatePermissionStatus(this, Manifest.permission.ACCESS_FINE_LOCATION)
                })
    }

    /**
     * Called by both LiveData observers. It rereads the Wi-Fi copies first, so updateWifiStatus
     * and updateGlobalInfo draw current values.
     */
    fun updateInfos() {
        wifiName = wi.wifiName
        wifiStrength = wi.wifiStrength
        updateWifiStatus()
        updateGlobalInfo()
    }

    /**
     * The permission statuses are refreshed before updateGlobalInfo runs below, so it reads a
     * recent allPermissionsState.
     */
    override fun onResume() {
        super.onResume()

        PermissionsStatusManager.updateAllStatuses(this)

        // Both receivers listen for custom action strings and must be unregistered in onPause.
        // unregisterReceiver throws on a receiver that is not registered, so registration here and
        // removal there must stay one-to-one.
        ContextCompat.registerReceiver(
            this, app_receiver,
            IntentFilter("INTENT_APP_UPDATE_PROGRESS"),
            ContextCompat.RECEIVER_EXPORTED
        )
        ContextCompat.registerReceiver(
            this, updater_receiver,
            IntentFilter("INTENT_UPDATER_UPDATE_PROGRESS"),
            ContextCompat.RECEIVER_EXPORTED
        )
        // The listener is attached first and then the row is drawn once. This way the screen does
        // not wait for the next battery event after returning from the background.
        bi!!.addListener(pCallback)
        updateBatteryInfos(bi!!.isCharging)

        // Leggi stato attuale
        wifiName = wi.wifiName
        wifiStrength = wi.wifiStrength
        updateWifiStatus()

        updateGlobalInfo()

        // Paired with unregisterActivity in onPause, so the handler holds this activity only while
        // it is resumed.
        SmartphoneDataHandler.getInstance().registerActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Undoes onResume step by step: battery listener, both receivers, then the handler link.
        bi!!.removeListener(pCallback)
        unregisterReceiver(app_receiver)
        unregisterReceiver(updater_receiver)

        SmartphoneDataHandler.getInstance().unregisterActivity()
    }

    /**
     * Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * registering anything. EXTRA_PLUGGED is 0 on battery and nonzero for any power source. A
     * missing intent counts as unplugged.
     */
    private fun isCablePlugged(): Boolean {
        val iFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = this.registerReceiver(null, iFilter)
        val plugged = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        return plugged != 0
    }

    /**
     * Picks one of three states. isPlugged gives the charging text with a green tint. Not charging
     * while BatteryGuard is active and a cable is in gives the paused text with an orange tint.
     * Anything else gives the discharging text with a red tint. For example, with the guard
     * active, a cable plugged and isCharging false, the row shows paused in orange.
     */
    private fun updateBatteryInfos(isPlugged: Boolean) {
        val level = bi!!.level

        if (isPlugged) {
            binding.batteryStatus.setText(R.string.in_carica)
            binding.batteryImg.setImageResource(R.drawable.battery_charging)
            binding.batteryImg.setColorFilter(green_top_color)
        } else if (BatteryGuard.active && isCablePlugged()) {
            binding.batteryStatus.setText(R.string.battery_guard_paused)
            binding.batteryImg.setImageResource(R.drawable.battery_charging)
            binding.batteryImg.setColorFilter(orange_color)
        } else {
            binding.batteryStatus.setText(R.string.battery_collegami)
            binding.batteryImg.setImageResource(R.drawable.battery_discharging)
            binding.batteryImg.setColorFilter(red_color)
        }
        // A level below 10 overrides the tint from any branch above. For example, a level of 8
        // while charging keeps the charging icon but tints it red.
        if (level < 10) {
            binding.batteryImg.setColorFilter(red_color)
        }

        // toInt drops any fraction, so a level of 57.9 would show as 57%.
        binding.batteryPercent.setText(level.toInt().toString() + "%")
    }

    /**
     * Shows one status message in priority order: no network, then no internet, then shop not
     * ready, then the pairing and isAblyConnected cases. The visibility reset at the top clears a
     * call-to-action left over from an earlier offline state.
     */
    fun updateGlobalInfo() {
        binding.wifiStatus.setVisibility(View.VISIBLE)
        binding.textStatusDescription.setVisibility(View.VISIBLE)
        binding.settingsCta.setVisibility(View.GONE)

        // A false or null value both count as offline. If wi still reports both network and
        // internet available here, neither branch runs and the previous texts stay on screen.
        if (StatusManager.isInternetAvailable.value != true) {
            if (!wi.networkAvailable) {
                binding.textStatus.setText(
                    this.getString(R.string.no_wifi_status)
                )
                binding.textStatusDescription.setText(
                    Html.fromHtml(this.getString(R.string.no_wifi_description))
                )
                // The background color of every error state. The ready and not-logged-in states
                // use the other color set below.
                binding.coloredBackground.setBackgroundColor(Color.parseColor("#fdcbd8"))
                binding.settingsCta.setVisibility(View.VISIBLE)
                binding.settingsCta.setText(R.string.no_wifi_cta)
                binding.settingsCta.setOnClickListener(
                    View.OnClickListener { v ->
                        startActivity(
                            Intent(Settings.ACTION_WIFI_SETTINGS)
                        )
                    }
                )
            } else if (!wi.internetAvailable) {
                binding.textStatus.setText(
                    this.getString(R.string.no_internet_status)
                )
                binding.textStatusDescription.setText(
                    Html.fromHtml(this.getString(R.string.no_internet_description))
                )
                binding.coloredBackground.setBackgroundColor(Color.parseColor("#fdcbd8"))
                binding.settingsCta.setVisibility(View.VISIBLE)
                binding.settingsCta.setText(R.string.no_internet_cta)
                // Starts a manual internet check. The button only triggers the check and does not
                // change the texts itself.
                binding.settingsCta.setOnClickListener(
                    View.OnClickListener { v -> wi.performManualInternetCheckWithOkHttp() }
                )
            }
            // Returning here skips the permission collector restart below, so a collector launched
            // by an earlier call keeps running.
            return
        }

        // A false or null shop state shows the login message and returns early, with no
        // call-to-action.
        if (StatusManager.isShopReady.value != true) {
            binding.textStatus.setText(
                this.getString(R.string.no_login_status)
            )
            binding.textStatusDescription.setText(
                this.getString(R.string.no_login_description)
            )
            binding.coloredBackground.setBackgroundColor(Color.parseColor("#b5deda"))
            return
        }
        if (StatusManager.isPaired.value == true) {
            // The same value is read twice, once to log it and once to decide the message.
            Logger.info("permissions isOk="+PermissionsStatusManager.allPermissionsState.value.isOk)
            val permissionsOk =
                PermissionsStatusManager.allPermissionsState.value.isOk
            if (permissionsOk) {
                binding.textStatus.setText(
                    this.getString(R.string.ok_status)
                )
                // This relies on currentShopData being non-null whenever isPaired is true; the !!
                // throws otherwise.
                binding.textStatusDescription.setText(
                    String.format(
                        this.getString(R.string.ok_status_description), StatusManager
                            .currentShopData.value!!.getPairedDevice()
                    )
                )
            } else {
                binding.textStatus.setText(
                    this.getString(R.string.ok_status_nopermissions)
                )
                binding.textStatusDescription.setText(
                    this.getString(R.string.ok_status_nopermissions_description)
                )
            }
            binding.coloredBackground.setBackgroundColor(Color.parseColor("#b5deda"))
        } else if (StatusManager
                .isPaired.value != true && StatusManager.isAblyConnected
                .value == true
        ) {
            binding.textStatus.setText(
                this.getString(R.string.no_tablet_status)
            )
            binding.textStatusDescription.setText(R.string.no_tablet_status_description)
            binding.coloredBackground.setBackgroundColor(Color.parseColor("#fdcbd8"))
        } else if (StatusManager.isAblyConnected.value != true) {
            binding.textStatus.setText(this.getString(R.string.no_ably_status))
            binding.textStatusDescription.setText(
                this.getString(R.string.no_ably_description)
            )
            binding.coloredBackground.setBackgroundColor(Color.parseColor("#fdcbd8"))
        }

        // Each call replaces the previous collector on the activity's lifecycleScope with a new
        // one, which reapplies the permission blocks whenever allPermissionsState emits a value.
        permissionsJob?.cancel()
        // Runs on Main because the collector changes views. It collects until the next call
        // cancels it or the lifecycle scope ends with the activity.
        permissionsJob = lifecycleScope.launch(Dispatchers.Main) {
            PermissionsStatusManager.allPermissionsState
                .collect(FlowCollector { state: PermissionsStatusManager.AllPermissionsState ->
                    // Show/hide the overall error block
                    Logger.info("permissions 2 isOk="+PermissionsStatusManager.allPermissionsState.value.isOk)
                    // The overall error block follows isOk alone, independent of which of the four
                    // blocks below are shown.
                    val hasAnyIssue = !state.isOk
                    if (hasAnyIssue) {
                        binding.debugErrorLayout.setVisibility(View.VISIBLE)
                    } else {
                        binding.debugErrorLayout.setVisibility(View.GONE)
                    }

                    // Gestisci la visibilità del blocco "Notifiche".
                    if (state.notifications != PermissionStatus.GRANTED &&
                        state.notifications != PermissionStatus.NOT_APPLICABLE
                    ) {
                        binding.notificationsLayout.setVisibility(View.VISIBLE)
                        binding.buttonPermissionsNotifications.setOnClickListener(
                            View.OnClickListener {
                                // The result arrives in the requestNotifications callback
                                // registered in onCreate, which asks PermissionsStatusManager to
                                // recheck the permission.
                                requestNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
                            })
                    } else {
                        binding.notificationsLayout.setVisibility(View.GONE)
                    }

                    // Gestisci la visibilità del blocco "Localizzazione".
                    if (state.fineLocation != PermissionStatus.GRANTED &&
                        state.fineLocation != PermissionStatus.NOT_APPLICABLE
                    ) {
                        binding.locationsLayout.setVisibility(View.VISIBLE)
                        binding.buttonPermissionsLocations.setOnClickListener(
                            View.OnClickListener {
                                // The result arrives in the requestLocation callback, which
                                // rechecks ACCESS_FINE_LOCATION the same way.
                                requestLocation.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                            })
                    } else {
                        binding.locationsLayout.setVisibility(View.GONE)
                    }

                    // gestisci ottimizzazione batteria
                    if (state.ignoringBatteryOptimizations != PermissionStatus.GRANTED &&
                        state.ignoringBatteryOptimizations != PermissionStatus.NOT_APPLICABLE
                    ) {
                        binding.ignoreBatteryLayout.setVisibility(View.VISIBLE)
                        binding.buttonPermissionsIgnoreBattery.setOnClickListener(
                            View.OnClickListener {
                                // The package: URI targets this app's own entry in the battery
                                // optimization screen.
                                val intent =
                                    Intent(
                                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                        Uri.parse("package:" + getPackageName())
                                    )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // Any exception from startActivity is printed, and the tap
                                // otherwise has no effect.
                                try {
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            })
                    } else {
                        binding.ignoreBatteryLayout.setVisibility(View.GONE)
                    }

                    // gestisci attività sovrapposte ad altre app
                    if (state.canDrawOverlays != PermissionStatus.GRANTED &&
                        state.canDrawOverlays != PermissionStatus.NOT_APPLICABLE
                    ) {
                        binding.canDrawLayout.setVisibility(View.VISIBLE)
                        binding.buttonPermissionsCanDraw.setOnClickListener(
                            View.OnClickListener {
                                // Opens the overlay permission screen for this package. The new
                                // status is picked up by the next updateAllStatuses in onResume.
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            })
                    } else {
                        binding.canDrawLayout.setVisibility(View.GONE)
                    }

                })
        }
    }

    fun updateWifiStatus() {
        // Strengths 0 to 4 pick matching icons. Any other value leaves the previous icon
        // unchanged.
        when (wifiStrength) {
            0 -> binding.wifiImg.setImageResource(R.drawable.wifi_0)
            1 -> binding.wifiImg.setImageResource(R.drawable.wifi_1)
            2 -> binding.wifiImg.setImageResource(R.drawable.wifi_2)
            3 -> binding.wifiImg.setImageResource(R.drawable.wifi_3)
            4 -> binding.wifiImg.setImageResource(R.drawable.wifi_4)
        }

        // The name is written even when there is no network, so the last value read from wi stays
        // visible.
        binding.wifiName.setText(wifiName)

        // Without network, the strength icon chosen above is replaced by no_wifi in red and the
        // status label is hidden.
        if (wi.networkAvailable) {
            binding.wifiStatus.setText("Connessa")
            binding.wifiStatus.setVisibility(View.VISIBLE)
            binding.wifiImg.setColorFilter(green_top_color)
        } else {
            binding.wifiStatus.setVisibility(View.GONE)
            binding.wifiImg.setImageResource(R.drawable.no_wifi)
            binding.wifiImg.setColorFilter(red_color)
        }
    }

    /**
     * A missing progress_app extra yields -1 and hides the download block. Any other value, 0
     * included, shows the block and sets the bar; for example, 42 shows the bar at 42.
     */
    var app_receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val percent = intent.getIntExtra("progress_app", -1)

            if (percent != -1) {
                binding.downloadAppFeedback.setVisibility(View.VISIBLE)
                binding.progressApp.setProgress(percent)
            } else {
                binding.downloadAppFeedback.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Works the same as app_receiver, but for the progress_updater extra, the updater block and
     * its progress bar.
     */
    var updater_receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val percent = intent.getIntExtra("progress_updater", -1)

            if (percent != -1) {
                binding.downloadUpdaterFeedback.setVisibility(View.VISIBLE)
                binding.progressUpdater.setProgress(percent)
            } else {
                binding.downloadUpdaterFeedback.setVisibility(View.GONE)
            }
        }
    }

}
