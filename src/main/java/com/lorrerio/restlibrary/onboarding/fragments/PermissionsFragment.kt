package com.lorrerio.restlibrary.onboarding.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.attivitapp.PermissionStatus
import com.lorrerio.restlibrary.attivitapp.PermissionsStatusManager
import com.lorrerio.restlibrary.databinding.FragmentOnboardingPermissionsBinding
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.onboarding.OnboardingViewModel
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fragment per la concessione delle autorizzazioni richieste dall'app.
 *
 * Questo fragment gestisce la richiesta dei permessi e guida l'utente
 * attraverso il processo di attivazione.
 *
 * Permessi gestiti:
 * - Notifiche
 * - Fotocamera
 * - Posizione: una volta concessa forza l'aggiornamento dei dettagli wifi
 * - Ottimizzazione batteria
 * - Disegno su app sovrapposte
 *
 * Il fragment mostra lo stato di ogni permesso, offrendo pulsanti per concederli
 * quando necessario o per accedere alle impostazioni quando sono stati negati.
 *
 * @see Fragment per la gestione del ciclo di vita del fragment
 * @see OnboardingViewModel Per le risorse condivise tra i fragment del flusso
 * @see PermissionsStatusManager Per la gestione dello stato dei permessi
 */
class PermissionsFragment : Fragment() {

    // Oggetto binding usato per accedere ai componenti ui
    private var _binding: FragmentOnboardingPermissionsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!
    private val onboardingViewModel: OnboardingViewModel by activityViewModels()
    // Launcher per la richiesta di permesso per le notifiche
    private val requestNotificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        updateUi()
        if (!isGranted) {
            showGoToSettings("Notifiche")
        }
    }
    private val requestCameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        updateUi()
        if (!it) {
            showGoToSettings("Fotocamera")
        }
    }
    // Launcher per la richiesta di permessi della posizione
    private val requestLocationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        updateUi()
        if (!it) {
            showGoToSettings("Posizione")
        } else {
            // Wifi details become readable only once fine location is granted, so they are fetched
            // again right away rather than waiting for a later refresh.
            NetworkInfos.getInstance().forceFetchWifiDetails()
        }
    }
    /**
     * Names of denied permissions, each with a leading space, e.g. denying "Fotocamera" then
     * "Posizione" gives " Fotocamera Posizione". The same name is added again on each denial, and
     * the value is not reset while this instance lives.
     */
    private var deniedPermissions = "" // stringa per tenere traccia dei permessi che sono stati negati

    private fun showGoToSettings(deniedPermission: String) {
        // Append rather than replace, so the settings hint lists every permission denied so far
        // and not only the latest.
        deniedPermissions = "$deniedPermissions $deniedPermission"
        binding.buttonSettingsLayout.visibility = View.VISIBLE
        binding.buttonSettingsTextview.text = String.format(getString(R.string.onboarding_permissions_denied), deniedPermissions)
        // The listener is set again on every denial; only the last one is kept, and all open the
        // same app details screen.
        binding.buttonSettings.setOnClickListener {
            val intent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The "package" scheme with this app's package name makes the system show this
                    // app's own details page, where denied permissions can be turned back on.
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
            startActivity(intent)
        }
    }

    /**
     * Inizializza la view con la catena dei permessi richiesti dall'app.
     *
     * In questo metodo:
     * - Viene inizializzato il binding per accedere ai componenti della UI
     * - Vengono configurati i font per titoli, descrizioni e pulsanti
     * - Viene personalizzata la descrizione in base al tipo di dispositivo
     *
     * @param inflater l'LayoutInflater per creare la view
     * @param container il contenitore in cui verrà inserita la view del fragment
     * @param savedInstanceState bundle con lo stato salvato precedentemente, se presente
     * @return la view del fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOnboardingPermissionsBinding.inflate(inflater, container, false)
        binding.permissionOnboardingTitle.typeface = onboardingViewModel.font_EB
        binding.permissionOnboardingDesc.typeface = onboardingViewModel.font_R
        // Any other device type keeps the default description from the layout.
        if (CurrentDevice.getInstance().device_type == "smartphone") {
            binding.permissionOnboardingDesc.setText(R.string.onboarding_permission_desc_smartphone)
        }

        binding.buttonGrantCameraTextview.typeface = onboardingViewModel.font_R
        binding.buttonGrantNotificationsTextview.typeface = onboardingViewModel.font_R
        binding.buttonGrantLocationTextview.typeface = onboardingViewModel.font_R
        binding.buttonGrantBatteryTextview.typeface = onboardingViewModel.font_R
        binding.buttonGrantFloatingwindowsTextview.typeface = onboardingViewModel.font_R
        binding.buttonGrantCamera.typeface = onboardingViewModel.font_EB
        binding.buttonGrantNotifications.typeface = onboardingViewModel.font_EB
        binding.buttonGrantLocation.typeface = onboardingViewModel.font_EB
        binding.buttonGrantBattery.typeface = onboardingViewModel.font_EB
        binding.buttonGrantFloatingwindows.typeface = onboardingViewModel.font_EB

        return binding.root
    }

    /** The collector of the shown step; onPause cancels it, so each resume keeps only one. */
    private var permissionsCollector: Job? = null

    override fun onResume() {
        super.onResume()
        permissionsCollector = lifecycleScope.launch {
            // Started on every resume, so the move to the next step fires whenever the combined
            // state becomes OK, including after a permission is granted from the system settings
            // screen.
            PermissionsStatusManager.allPermissionsState.collect {state ->
                if (state.isOk) {
                    onboardingViewModel.navigateToNextStep()
                    Logger.info("StatusManager navigateToNextStep fom allPermissionsState")
                }
            }
        }
    }

    /**
     * Configura la view di reazione ai click dei pulsanti e allo stato dei permessi.
     *
     * Per ogni permesso:
     * - Mostra/nasconde il pulsante in base all'applicabilità del permesso
     * - Aggiunge il listener per il click, che lancia la richiesta appropriata
     * - Configura il monitoraggio dello stato per aggiornare l'UI
     *
     * Il metodo gestisce casi speciali come:
     * - Permessi opzionali (es. ottimizzazione batteria) che potrebbero non essere applicabili
     * - Autorizzazioni speciali che richiedono intenti specifici (es. appSovrapposte)
     *
     * @param view la view appena creata
     * @param savedInstanceState bundle con lo stato salvato precedentemente
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        // Visibility is decided once, from the state at view creation; rows marked NOT_APPLICABLE
        // stay hidden for the life of this view.
        binding.buttonGrantCameraLayout.visibility = if(PermissionsStatusManager.allPermissionsState.value.camera != PermissionStatus.NOT_APPLICABLE) View.VISIBLE else View.GONE
        binding.buttonGrantCamera.setOnClickListener {
            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }

        binding.buttonGrantNotificationsLayout.visibility = if(PermissionsStatusManager.allPermissionsState.value.notifications != PermissionStatus.NOT_APPLICABLE) View.VISIBLE else View.GONE
        binding.buttonGrantNotifications.setOnClickListener {
            requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // The location row has no NOT_APPLICABLE check, so it is always shown.
        binding.buttonGrantLocation.setOnClickListener {
            requestLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        binding.buttonGrantBatteryLayout.visibility = if(PermissionsStatusManager.allPermissionsState.value.ignoringBatteryOptimizations != PermissionStatus.NOT_APPLICABLE) View.VISIBLE else View.GONE
        binding.buttonGrantBattery.setOnClickListener {
            // Asking directly to ignore battery optimizations is flagged by lint; the warning is
            // suppressed here on purpose.
            @SuppressLint("BatteryLife")
            val intent = Intent(
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                "package:${requireContext().packageName}".toUri()
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The request screen may not exist on every device, so a failed launch is caught and
            // the tap does nothing.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // collect, for the life of this view only
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main)  {
            // Aggiornamento statemanager
            PermissionsStatusManager.allPermissionsState.collect {
                updateUi()

                // Unlike the other rows, overlay visibility is recomputed on each emission, so it
                // follows state changes while the view is alive.
                binding.buttonGrantFloatingwindowsLayout.visibility = if(PermissionsStatusManager.allPermissionsState.value.canDrawOverlays != PermissionStatus.NOT_APPLICABLE) View.VISIBLE else View.GONE
                binding.buttonGrantFloatingwindows.setOnClickListener {
                    // Overlay permission is not a runtime permission; it is granted only on the
                    // system settings screen for this package, and the new state arrives through
                    // this collector.
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${requireContext().packageName}")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

            }


        }

        // Draws the current state at once, before the collector's first emission is handled.
        updateUi()

    }

    /**
     * Each row only moves toward "granted": a granted status hides the button and shows the check
     * icon, but nothing here restores them if the status later changes back. INVISIBLE rather than
     * GONE keeps the row's layout steady.
     */
    private fun updateUi() {
        // camera
        PermissionsStatusManager.allPermissionsState.value.camera.let {
            val granted = it == PermissionStatus.GRANTED
            binding.buttonGrantCamera.isEnabled = !granted
            if (granted) {
                binding.imageCameraStatus.setImageResource(R.drawable.ok)
                binding.imageCameraStatus.visibility = View.VISIBLE
                binding.buttonGrantCamera.visibility = View.INVISIBLE
            }
        }
        // notifications
        PermissionsStatusManager.allPermissionsState.value.notifications.let {
            val granted = (it == PermissionStatus.GRANTED)
            binding.buttonGrantNotifications.isEnabled = !granted
            if (granted) {
                binding.imageNotificationsStatus.setImageResource(R.drawable.ok)
                binding.imageNotificationsStatus.visibility = View.VISIBLE
                binding.buttonGrantNotifications.visibility = View.INVISIBLE
            }
        }

        PermissionsStatusManager.allPermissionsState.value.fineLocation.let {
            val granted = it == PermissionStatus.GRANTED
            binding.buttonGrantLocation.isEnabled = !granted
            if (granted) {
                binding.imageLocationStatus.setImageResource(R.drawable.ok)
                binding.imageLocationStatus.visibility = View.VISIBLE
                binding.buttonGrantLocation.visibility = View.INVISIBLE
            }
        }

        PermissionsStatusManager.allPermissionsState.value.ignoringBatteryOptimizations.let {
            val granted = it == PermissionStatus.GRANTED
            binding.buttonGrantBattery.isEnabled = !granted
            if (granted) {
                binding.imageBatteryStatus.setImageResource(R.drawable.ok)
                binding.imageBatteryStatus.visibility = View.VISIBLE
                binding.buttonGrantBattery.visibility = View.INVISIBLE
            }
        }
        PermissionsStatusManager.allPermissionsState.value.canDrawOverlays.let {
            val granted = it == PermissionStatus.GRANTED
            binding.buttonGrantFloatingwindows.isEnabled = !granted
            if (granted) {
                binding.imageFloatingwindowsStatus.setImageResource(R.drawable.ok)
                binding.imageFloatingwindowsStatus.visibility = View.VISIBLE
                binding.buttonGrantFloatingwindows.visibility = View.INVISIBLE
            }
        }


    }

    override fun onPause() {
        super.onPause()
        permissionsCollector?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drop the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }


}
