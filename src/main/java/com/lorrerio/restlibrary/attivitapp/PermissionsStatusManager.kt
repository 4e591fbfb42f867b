/*
 * Tracks the app's permission and special-access states as Kotlin StateFlows held in one
 * singleton. updateAllStatuses queries the system for all five entries, writes them into the
 * combined AllPermissionsState with isOk recomputed, then copies each entry into its own flow.
 * updatePermissionStatus refreshes just one runtime permission in both places. Entries that do not
 * apply, by device type, API level or the floating-window flag in StatusManager, are stored as
 * NOT_APPLICABLE and count as satisfied in isOk. Collectors see NOT_REQUESTED everywhere until the
 * first refresh.
 */
package com.lorrerio.restlibrary.attivitapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.utils.Logger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object PermissionsStatusManager {

    // --- StateFlows Individuali per ogni Permesso ---
    private val _cameraPermissionStatus = MutableStateFlow(PermissionStatus.NOT_REQUESTED)
    /**
     * This is a read-only view: only this object writes the backing MutableStateFlow, and the
     * other four flows below follow the same pattern.
     */
    val cameraPermissionStatus: StateFlow<PermissionStatus> = _cameraPermissionStatus.asStateFlow()

    private val _notificationsPermissionStatus = MutableStateFlow(PermissionStatus.NOT_REQUESTED)
    val notificationsPermissionStatus: StateFlow<PermissionStatus> = _notificationsPermissionStatus.asStateFlow()

    private val _fineLocationPermissionStatus = MutableStateFlow(PermissionStatus.NOT_REQUESTED)
    val fineLocationPermissionStatus: StateFlow<PermissionStatus> = _fineLocationPermissionStatus.asStateFlow()

    private val _ignoringBatteryOptimizationsPermissionStatus = MutableStateFlow(PermissionStatus.NOT_REQUESTED)
    val ignoringBatteryOptimizationsPermissionStatus: StateFlow<PermissionStatus> = _ignoringBatteryOptimizationsPermissionStatus.asStateFlow()

    private val _canDrawOverlaysPermissionStatus = MutableStateFlow(PermissionStatus.NOT_REQUESTED)
    val canDrawOverlaysPermissionStatus: StateFlow<PermissionStatus> = _canDrawOverlaysPermissionStatus.asStateFlow()

    // --- StateFlow Complessivo ---
    data class AllPermissionsState(
        val camera: PermissionStatus = PermissionStatus.NOT_REQUESTED,
        val notifications: PermissionStatus = PermissionStatus.NOT_REQUESTED,
        val fineLocation: PermissionStatus = PermissionStatus.NOT_REQUESTED,
        val ignoringBatteryOptimizations: PermissionStatus = PermissionStatus.NOT_REQUESTED,
        val canDrawOverlays: PermissionStatus = PermissionStatus.NOT_REQUESTED,

        /**
         * true solo se tutti i permessi sono GRANTED o NOT_APPLICABLE.
         */
        val isOk: Boolean = false
    )
    /**
     * Starts with every entry NOT_REQUESTED and isOk false, so observers read "not ok" before any
     * refresh has run.
     */
    private val _allPermissionsState = MutableStateFlow(AllPermissionsState())
    val allPermissionsState: StateFlow<AllPermissionsState> = _allPermissionsState.asStateFlow()

    /**
     * Re-reads every permission without an Activity, so a refused runtime permission is reported
     * here as DENIED, never PERMANENTLY_DENIED.
     */
    fun updateAllStatuses(context: Context) {
        // Example: on API 30 with device_type "smartphone" and floating windows off, camera,
        // notifications and overlays become NOT_APPLICABLE and fine location is checked. A DENIED
        // battery exemption alone then leaves isOk false.
        _allPermissionsState.update { currentState ->
            val camera =
                if (CurrentDevice.getInstance().device_type == "tablet") checkPermissionStatusInternal(context, Manifest.permission.CAMERA) else PermissionStatus.NOT_APPLICABLE
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
            // releases skip the check.
            val notifications =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) checkPermissionStatusInternal(context, Manifest.permission.POST_NOTIFICATIONS) else PermissionStatus.NOT_APPLICABLE
            val fine = checkPermissionStatusInternal(context, Manifest.permission.ACCESS_FINE_LOCATION)
            // The battery exemption is checked only on smartphones from API 23, so tablets always
            // get NOT_APPLICABLE.
            val battery =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CurrentDevice.getInstance().device_type == "smartphone")
                    checkBatteryOptimizationStatus(context) else PermissionStatus.NOT_APPLICABLE
            //verifico i canDrawOverlays solo se e' abilitato questo flag
            Logger.info("StatusManager.isFloatingWindows.value=${StatusManager.isFloatingWindows.value}")
            // Comparing with true treats a null flag the same as false, and both give
            // NOT_APPLICABLE.
            val canDrawOverlays =
                if (StatusManager.isFloatingWindows.value == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  checkCanOverlays(context) else PermissionStatus.NOT_APPLICABLE
            Logger.info("StatusManager canDrawOverlays=$canDrawOverlays")
            // This overwrites all five fields and recomputes isOk; the individual flows follow below.
            currentState.copy(
                camera = camera,
                notifications = notifications,
                fineLocation = fine,
                ignoringBatteryOptimizations = battery,
                canDrawOverlays = canDrawOverlays
            ).withIsOk()
        }
        // The individual flows are copied from the committed combined state, so after this call
        // both views hold the same five values.
        _allPermissionsState.value.let {
            _cameraPermissionStatus.value = it.camera
            _notificationsPermissionStatus.value = it.notifications
            _fineLocationPermissionStatus.value = it.fineLocation
            _ignoringBatteryOptimizationsPermissionStatus.value = it.ignoringBatteryOptimizations
            _canDrawOverlaysPermissionStatus.value = it.canDrawOverlays
        }
    }

    /** The state with isOk recomputed from its five fields. */
    private fun AllPermissionsState.withIsOk() = copy(isOk = listOf(camera, notifications, fineLocation, ignoringBatteryOptimizations, canDrawOverlays)
        .all { it == PermissionStatus.GRANTED || it == PermissionStatus.NOT_APPLICABLE })

    /**
     * Handles only camera, fine location and notifications. Any other permission string is checked
     * and logged but changes no flow. Passing an Activity lets the check tell DENIED apart from
     * PERMANENTLY_DENIED.
     */
    fun updatePermissionStatus(
        context: Context,
        permission: String,
        activityForRationale: Activity? = null
    ) {

        val status = checkPermissionStatusInternal(context, permission, activityForRationale)

        Logger.info("updatePermissionStatus permission=$permission status=$status")
        when (permission) {
            Manifest.permission.CAMERA -> {
                // The single flow is set before the combined one, so a collector watching both can
                // briefly see them differ.
                _cameraPermissionStatus.value = status
                // Only the camera field changes, but isOk is recomputed so the other four stored
                // values still count toward it.
                _allPermissionsState.update { currentState ->
                    currentState.copy(
                        camera = status
                    ).withIsOk()
                }
            }

            Manifest.permission.ACCESS_FINE_LOCATION -> {
                _fineLocationPermissionStatus.value = status
                _allPermissionsState.update { currentState ->
                    currentState.copy(
                        fineLocation = status
                    ).withIsOk()
                }
            }

            Manifest.permission.POST_NOTIFICATIONS -> {
                _notificationsPermissionStatus.value = status
                _allPermissionsState.update { currentState ->
                    currentState.copy(
                        notifications = status
                    ).withIsOk()
                }
            }
        }
    }

    /**
     * Controlla lo stato di un permesso runtime specifico.
     * Per ottenere uno stato più accurato (es. PERMANENTLY_DENIED) e per aggiornare gli StateFlow,
     * cerca di usare la funzione `updatePermissionStatus` dopo la risposta alla richiesta del permesso
     * o quando l'app torna in foreground (es. onResume).
     *
     * @param permission La stringa del permesso da Manifest.
     * @param activityForRationale Opzionale, necessario per `shouldShowRequestPermissionRationale` per distinguere DENIED da PERMANENTLY_DENIED.
     *                             Se non fornito, DENIED sarà più probabile per permessi non concessi.
     */
    private fun checkPermissionStatusInternal(
        context: Context,
        permission: String,
        activityForRationale: Activity? = null
    ): PermissionStatus {
        // Branches are tried in order, so a granted permission returns GRANTED before any
        // rationale lookup happens.
        return when {
            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_GRANTED -> PermissionStatus.GRANTED

            // When the system says a rationale should be shown, the user refused but can still be
            // asked again, so the result is plain DENIED.
            activityForRationale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activityForRationale.shouldShowRequestPermissionRationale(permission) ->
                PermissionStatus.DENIED

            ContextCompat.checkSelfPermission(
                context,
                permission
            ) == PackageManager.PERMISSION_DENIED -> {
                // Without an Activity the rationale cannot be checked, so the refusal stays
                // DENIED. With one, reaching this branch means no rationale was due, and the
                // result is PERMANENTLY_DENIED.
                if (activityForRationale == null) PermissionStatus.DENIED
                else PermissionStatus.PERMANENTLY_DENIED
            }

            else -> PermissionStatus.NOT_REQUESTED
        }
    }

    /**
     * Controlla lo stato di esenzione dall'ottimizzazione della batteria.
     */
    private fun checkBatteryOptimizationStatus(context: Context): PermissionStatus {
        // GRANTED means the app's own package is already exempt from battery optimizations;
        // otherwise the result is DENIED.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Ottimizzazioni batteria attive da API 23
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
                PermissionStatus.GRANTED
            } else {
                PermissionStatus.DENIED
            }
        } else {
            PermissionStatus.NOT_APPLICABLE
        }
    }

    /**
     * Reports whether the app may draw over other apps, read from Settings.canDrawOverlays from
     * API 23 onward. Earlier releases give NOT_APPLICABLE.
     */
    private fun checkCanOverlays(
        context: Context
    ): PermissionStatus {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ( Settings.canDrawOverlays(context)) {
                PermissionStatus.GRANTED
            } else {
                PermissionStatus.DENIED
            }
        } else {
            PermissionStatus.NOT_APPLICABLE
        }
    }
}
