/*
 * Shows the last onboarding screen, with texts chosen for tablet or smartphone plus the shop name
 * and device id read from shared singletons. Each resume plays a welcome sound, starts a looping
 * logo spin and observes the shared pairing state. Once that state reports true, a handler posts a
 * step that marks onboarding finished, plays a second sound and finishes the activity. onPause
 * removes that observer and any pending post, so the finish only runs while the screen stays
 * resumed. The binding is valid only from onCreateView until onDestroyView clears it.
 */
package com.lorrerio.restlibrary.onboarding.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.databinding.FragmentOnboardingCompletionBinding
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.onboarding.OnboardingViewModel

class CompletionFragment : Fragment() {
    private var _binding: FragmentOnboardingCompletionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which is why the animation
     * callbacks check _binding directly instead.
     */
    private val binding get() = _binding!!

    private val onboardingViewModel: OnboardingViewModel by activityViewModels()

    /** Runs the delayed finish; onPause drops it, and the observer set again at resume posts it anew. */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentOnboardingCompletionBinding.inflate(inflater, container, false)
        // Fonts come from the activity-scoped view model, which the other onboarding fragments
        // also use.
        binding.completationOnboardingTitle.typeface = onboardingViewModel.font_EB
        binding.completationOnboardingDesc.typeface = onboardingViewModel.font_R
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the exact value "tablet" keeps the layout's title and image; any other device type
        // swaps in the smartphone texts and hides the image block.
        if (CurrentDevice.getInstance().device_type == "tablet") {
            binding.completationOnboardingDesc.text = getString(R.string.onboarding_completation_desc_tablet)
        } else {
            binding.completationOnboardingDesc.text = getString(R.string.onboarding_completation_desc_smartphone)
            binding.completationOnboardingTitle.text = getString(R.string.onboarding_completation_title_smartphone)
            binding.completationOnboardingImageLayout.visibility = View.GONE
        }
        // The shop name is read once from the current value and is not observed, so a later change
        // does not update this text.
        binding.completationOnboardingShop.text = Html.fromHtml(
            String.format(
                getString(R.string.onboarding_completation_shop),
                StatusManager.currentShopData.value?.name
            )
        )
        binding.completationOnboardingDevice.text = Html.fromHtml(
            String.format(
                getString(R.string.onboarding_completation_id),
                CurrentDevice.getInstance().device_id
            )
        )
    }

    private fun startLogoRotation() {
        // One turn takes 800 ms at constant speed. The listener then waits another 800 ms and
        // restarts the same set, so the logo spins once every 1.6 s until the binding is gone.
        val animator = ObjectAnimator.ofFloat(binding.completationOnboardingLogo, View.ROTATION, 0f, 360f).apply {
            duration = 800L
            interpolator = LinearInterpolator()
        }
        val animatorSet = AnimatorSet().apply {
            play(animator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Solo se il binding è ancora valido, riavvia dopo un piccolo ritardo.
                    _binding?.completationOnboardingLogo?.postDelayed({
                        if (_binding != null) {
                            start()
                        }
                    }, 800L)
                }
            })
        }
        animatorSet.start()
    }

    override fun onResume() {
        super.onResume()
        // A new player is created and started on every resume, and released once it has played.
        val mediaPlayer = MediaPlayer.create(requireContext(), R.raw.welcome_2)
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.start()
        startLogoRotation()

        // Read before observing. If pairing is already true, the observer fires at once and the
        // finish waits 8 s; if pairing turns true later, it waits 1 s.
        val wait = StatusManager.isPaired.value == true
        // Tied to the view lifecycle, and removed in onPause, so each resume keeps only one.
        StatusManager.isPaired.observe(viewLifecycleOwner) { isPaired ->
            if (isPaired == true) {
                // Runs on the main looper in this order: toast, finished flag, second sound, then
                // the activity is finished. The player releases itself when it completes.
                mHandler.postDelayed({
                    Toast.makeText(requireContext(), R.string.onboarding_completed, Toast.LENGTH_SHORT).show()
                    StatusManager.updateIsOnboardingFinished(true)
                    val mediaPlayer = MediaPlayer.create(requireContext(), R.raw.welcome_1)
                    mediaPlayer.setOnCompletionListener { it.release() }
                    mediaPlayer.start()
                    requireActivity().finish()
                }, if (wait) 8000L else 1000L)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        StatusManager.isPaired.removeObservers(viewLifecycleOwner)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        binding.completationOnboardingLogo.clearAnimation()
        super.onDestroyView()
        _binding = null
    }
}
