/*
 * Asks whether the device is a cash register, and moves onboarding forward once the shared
 * floating-window state holds a value. Each button sends the answer through the REST client
 * singleton and plays a click. Navigation happens only in the observer, which refreshes the
 * permission statuses and asks the shared view model for the next step.
 */
package com.lorrerio.restlibrary.onboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.lorrerio.restlibrary.attivitapp.PermissionsStatusManager
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.databinding.FragmentOnboardingFloatingwindowBinding
import com.lorrerio.restlibrary.onboarding.OnboardingViewModel
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.Utils

class FloatingFragment : Fragment() {
    private var _binding: FragmentOnboardingFloatingwindowBinding? = null
    private val binding get() = _binding!!

    private val onboardingViewModel: OnboardingViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentOnboardingFloatingwindowBinding.inflate(inflater, container, false)

        binding.floatingOnboardingTitle.typeface = onboardingViewModel.font_EB
        binding.buttonIsCashregister.typeface = onboardingViewModel.font_EB
        binding.buttonIsnotCashregister.typeface = onboardingViewModel.font_EB

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Any non-null value, true or false, advances the step, and a null value is ignored. The
        // observer is tied to the view lifecycle, so it stops when the view is destroyed.
        StatusManager.isFloatingWindows.observe(viewLifecycleOwner) {
            if (it != null) {
                PermissionsStatusManager.updateAllStatuses(requireContext())
                Logger.info("StatusManager navigateToNextStep fom isFloatingWindows")
                onboardingViewModel.navigateToNextStep()
            }
        }

        // The two buttons differ only in the flag passed to postDevice.
        binding.buttonIsCashregister.setOnClickListener {
            RestClient.getInstance().postDevice(true)
            Utils.playClick(-4, requireContext())
        }

        binding.buttonIsnotCashregister.setOnClickListener {
            RestClient.getInstance().postDevice(false)
            Utils.playClick(-4, requireContext())
        }
    }

    /**
     * Clearing the binding stops the fragment from holding the destroyed view after onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
