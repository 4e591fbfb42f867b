/*
 * Runs the device-pairing verification step of onboarding: it asks the backend for a pairing
 * request for the selected shop and login, lets the user type or QR-scan a six-digit code into six
 * single-digit fields, and authenticates with that code. Shop, login, fonts, the progress flag,
 * the last pairing request key and the last code-send time all live in the activity-scoped
 * OnboardingViewModel, so they outlive this view. Filling the last field submits on its own; the
 * returned token goes to LoginHandler, and the view model advances only when that shop fetch also
 * succeeds. Resending a code is held back by a three-minute countdown worked out from the stored
 * send time.
 */
package com.lorrerio.restlibrary.onboarding.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.textfield.TextInputEditText
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.LoginHandler
import com.lorrerio.restlibrary.databinding.FragmentOnboardingVerificationBinding
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.DeliverPairingCodeResponse
import com.lorrerio.restlibrary.model.DevicePairingRequestResponse
import com.lorrerio.restlibrary.model.Token
import com.lorrerio.restlibrary.onboarding.OnboardingViewModel
import com.lorrerio.restlibrary.onboarding.QrScanActivity
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Utils

class VerificationCodeFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; async callbacks check this field
     * instead of using binding, whose getter would throw once the view is gone.
     */
    private var _binding: FragmentOnboardingVerificationBinding? = null
    private val binding get() = _binding!!

    /**
     * Shared with the activity, so shop, email, timestamps and the pairing key survive this
     * fragment's view being rebuilt.
     */
    private val onboardingViewModel: OnboardingViewModel by activityViewModels()

    /**
     * Kept so each recomputation can cancel the previous countdown before starting a new one; two
     * running timers would both write the button text.
     */
    private var cooldownTimer: CountDownTimer? = null
    /**
     * Blocks a second resend request while one is in flight; reset in both callbacks and in
     * onResume.
     */
    private var isDeliveringCode = false

    /**
     * The six code cells in order; set in onViewCreated, which is why later methods check
     * isInitialized before touching it.
     */
    private lateinit var otpDigits: List<TextInputEditText>

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is created; a cancelled scan or one with no code extra is ignored silently.
     */
    private val qrScanLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val code = result.data?.getStringExtra(QrScanActivity.EXTRA_CODE)
            if (code != null) fillOtpFromScan(code)
        }
    }

    /**
     * Reached only when the camera permission is not yet held; on grant it opens the scanner
     * straight away, otherwise it only explains with a toast.
     */
    private val requestCameraPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            launchQrScan()
        } else {
            Toast.makeText(
                requireContext(),
                R.string.onboarding_verification_qr_permission_denied,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        _binding = FragmentOnboardingVerificationBinding.inflate(inflater, container, false)

        binding.verificationOnboardingTitle.typeface = onboardingViewModel.font_EB
        binding.verificationOnboardingDesc.typeface = onboardingViewModel.font_R
        binding.onboardingVerificationScanQr.typeface = onboardingViewModel.font_B
        binding.onboardingVerificationResend.typeface = onboardingViewModel.font_B

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters here: index 0 is the first digit, and both auto-advance and
        // fillOtpFromScan map code positions to this list by index.
        otpDigits = listOf(
            binding.editTextOtp1,
            binding.editTextOtp2,
            binding.editTextOtp3,
            binding.editTextOtp4,
            binding.editTextOtp5,
            binding.editTextOtp6,
        )
        setupOtpAutoAdvance()

        // Checks the permission on every tap, so a permission revoked later in settings is asked
        // for again.
        binding.onboardingVerificationScanQr.setOnClickListener {
            val granted = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED

            if (granted) {
                launchQrScan()
            } else {
                requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
        binding.onboardingVerificationResend.setOnClickListener {
            deliverPairingCode()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears in-flight flags, so if the screen was left during a request, submitting and
        // resending work again on return.
        isSubmitting = false
        isDeliveringCode = false
        // Restores the disabled button and countdown from the send time stored in the view model,
        // as the old timer was cancelled when the view was destroyed.
        updateDeliverButtonForCooldown()
        focusFirstOtpDigit()

        val shopId = onboardingViewModel.selectedShop.value?.id
        val login = onboardingViewModel.email.value
        // The stored key is written only when a pairing request succeeds, so resuming with the
        // same shop and login sends nothing, while a failed or changed request is sent again on
        // the next resume.
        if (shopId != null
            && !login.isNullOrEmpty()
            && onboardingViewModel.pairingRequestKey != pairingRequestKey(shopId, login)
        ) {
            sendPairingRequest()
        }
    }

    /**
     * Guards against double submission, for instance when a scan fills every cell while a request
     * is already running.
     */
    private var isSubmitting = false

    /**
     * Invoked automatically once all OTP digits are filled (from
     * [setupOtpAutoAdvance]). Sends the authentication request with the
     * entered code.
     */
    private fun onConfirmClicked() {
        if (isSubmitting) return
        val code = otpDigits.joinToString("") { it.text?.toString().orEmpty() }
        // An empty cell shortens the joined string, e.g. five filled cells give length 5 and
        // nothing is sent.
        if (code.length != otpDigits.size) return

        val shop = onboardingViewModel.selectedShop.value
        val username = onboardingViewModel.email.value
        val deviceId = CurrentDevice.getInstance().device_id
        val ctx = requireContext()

        Utils.playClick(-4, ctx)
        hideKeyboard()
        isSubmitting = true
        binding.verificationOnboardingErr.visibility = View.GONE
        onboardingViewModel.showProgress = true

        // Two-stage login: the code is exchanged for a Token, then LoginHandler fetches the shop
        // with it; progress stays shown across both stages.
        RestClient.getInstance().postAuthenticate(
            deviceId,
            username,
            shop,
            code,
            object : GenericCallback<Token> {
                override fun success(`object`: Token) {
                    clearOtp()
                    val loginHandler = LoginHandler.getInstance(ctx)
                    // The callback is set before shopGet is called, so it is in place whenever the
                    // fetch reports back; navigation happens only on its success.
                    loginHandler.setAuthCallback(object : GenericCallback<String> {
                        override fun success(`object`: String?) {
                            onboardingViewModel.showProgress = false
                            onboardingViewModel.navigateToNextStep()
                        }

                        override fun failure(error_code: Int?, message: String?) {
                            isSubmitting = false
                            onboardingViewModel.showProgress = false
                            if (_binding != null) handleAuthError(error_code)
                        }
                    })
                    loginHandler.shopGet(`object`)
                }

                override fun failure(error_code: Int?, message: String?) {
                    isSubmitting = false
                    onboardingViewModel.showProgress = false
                    if (_binding != null) handleAuthError(error_code)
                }
            }
        )
    }

    /**
     * Maps the backend HTTP status code to a localized error string.
     * After an error the OTP is wiped and focus is moved back to the first
     * cell, except for 503 or a missing status code, which clear only the last
     * cell and leave it focused.
     */
    private fun handleAuthError(error_code: Int?) {
        // Any code not listed, including null and 503, shows the generic unavailable message.
        val messageRes = when (error_code) {
            401 -> R.string.onboarding_verification_error                 // Invalid code
            412 -> R.string.onboarding_verification_error_invalid_input   // Invalid input
            429 -> R.string.onboarding_verification_error_too_many        // Too many attempts
            else -> R.string.onboarding_verification_error_unavailable
        }
        binding.verificationOnboardingErr.setText(messageRes)
        binding.verificationOnboardingErr.visibility = View.VISIBLE

        // For an unavailable server or no status the first five digits stay, so retyping just the
        // last one calls onConfirmClicked again through the auto-advance watcher.
        if (error_code == null || error_code == 503) {
            otpDigits.last().text?.clear()
            otpDigits.last().requestFocus()
        } else {
            clearOtp()
            otpDigits.first().requestFocus()
        }
    }

    private fun sendPairingRequest() {
        // Quietly does nothing without a shop id or a non-empty login, so no request is made
        // before both are known.
        val shopId = onboardingViewModel.selectedShop.value?.id ?: return
        val login = onboardingViewModel.email.value
        if (login.isNullOrEmpty()) return
        val requestKey = pairingRequestKey(shopId, login)

        RestClient.getInstance().requestDevicePairing(
            CurrentDevice.getInstance().device_id,
            shopId,
            login,
            object : GenericCallback<DevicePairingRequestResponse> {
                override fun success(`object`: DevicePairingRequestResponse) {
                    // The key is computed before the call, so it records the shop and login the
                    // request was sent for even if the view model changes meanwhile.
                    onboardingViewModel.pairingRequestKey = requestKey
                }

                override fun failure(error_code: Int?, message: String?) {
                    context?.let {
                        Toast.makeText(
                            it,
                            R.string.onboarding_verification_request_error,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * Joins the two values with a bar, e.g. shop "12" and login "user" give "12|user"; only used
     * for equality against the stored key.
     */
    private fun pairingRequestKey(shopId: String, login: String?): String {
        return "$shopId|$login"
    }

    /**
     * Triggers the delivery of a fresh 6-digit code. While the previous cooldown
     * is active the button stays disabled and shows the countdown; once 3
     * minutes have elapsed since the last send the button is enabled again.
     */
    private fun deliverPairingCode() {
        if (isDeliveringCode) return
        val shopId = onboardingViewModel.selectedShop.value?.id
        val username = onboardingViewModel.email.value
        if (shopId == null || username.isNullOrEmpty()) return

        // Set before the request and cleared in both callbacks, with the button replaced by a
        // spinner in the meantime.
        isDeliveringCode = true
        setDeliverLoading()

        RestClient.getInstance().deliverPairingCode(
            shopId,
            username,
            object : GenericCallback<DeliverPairingCodeResponse> {
                override fun success(`object`: DeliverPairingCodeResponse) {
                    isDeliveringCode = false
                    // Only a successful send starts a cooldown; a failure keeps the previous send
                    // time.
                    onboardingViewModel.deliverCodeAt = System.currentTimeMillis()
                    if (_binding != null) updateDeliverButtonForCooldown()
                    showDeliverChannelsToast(`object`.channels)
                }

                override fun failure(error_code: Int?, message: String?) {
                    isDeliveringCode = false
                    // Recomputes from the old send time, so the spinner goes away and any cooldown
                    // still running from an earlier send carries on.
                    if (_binding != null) updateDeliverButtonForCooldown()
                    context?.let {
                        Toast.makeText(
                            it,
                            R.string.onboarding_verification_deliver_error,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        )
    }

    /**
     * Recomputes the button state based on the time elapsed since the last
     * successful send. Not active any more -> enabled.
     * Still active -> (re)starts the countdown timer.
     */
    private fun updateDeliverButtonForCooldown() {
        cooldownTimer?.cancel()
        val deliverCodeAt = onboardingViewModel.deliverCodeAt
        // No stored send time counts as zero remaining. Example: last send 70 s ago gives 180000 -
        // 70000 = 110000 ms left.
        val remainingMs = deliverCodeAt?.let {
            DELIVER_COOLDOWN_MILLIS - (System.currentTimeMillis() - it)
        } ?: 0L

        if (remainingMs <= 0L) {
            setDeliverButtonEnabled(true)
            return
        }

        setDeliverButtonEnabled(false)
        // Ticks every second for the time left; the button stays disabled until onFinish.
        cooldownTimer = object : CountDownTimer(remainingMs, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division: 110000 ms gives 110 s, shown as "1:50"; 65 s pads the seconds
                // to "1:05".
                val totalSeconds = millisUntilFinished / 1000L
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60
                _binding?.onboardingVerificationResend?.text =
                    getString(
                        R.string.onboarding_verification_resend_cooldown,
                        "$minutes:${seconds.toString().padStart(2, '0')}"
                    )
            }

            override fun onFinish() {
                setDeliverButtonEnabled(true)
            }
        }.start()
    }

    private fun setDeliverButtonEnabled(enabled: Boolean) {
        // Returns if the view is already gone, so the timer's onFinish after onDestroyView does
        // nothing.
        val binding = _binding ?: return
        binding.onboardingVerificationResendProgress.visibility = View.GONE
        binding.onboardingVerificationResend.visibility = View.VISIBLE
        binding.onboardingVerificationResend.isEnabled = enabled
        // The label is reset only when enabling; while disabled the text is left for the countdown
        // ticks to write.
        binding.onboardingVerificationResend.alpha = if (enabled) 1f else 0.6f
        if (enabled) {
            binding.onboardingVerificationResend.setText(R.string.onboarding_verification_resend)
        }
    }

    private fun setDeliverLoading() {
        val binding = _binding ?: return
        // INVISIBLE keeps the button's space in the layout, so the spinner swap does not shift
        // nearby views.
        binding.onboardingVerificationResend.visibility = View.INVISIBLE
        binding.onboardingVerificationResend.isEnabled = false
        binding.onboardingVerificationResendProgress.visibility = View.VISIBLE
    }

    private fun showDeliverChannelsToast(channels: List<String>) {
        val ctx = context ?: return
        // Channel names must match exactly; an empty list or only unknown names shows the none
        // message.
        val emailSent = channels.contains("email")
        val rcsSent = channels.contains("rcs")
        val message = when {
            emailSent && rcsSent -> R.string.onboarding_verification_deliver_sent_both
            emailSent -> R.string.onboarding_verification_deliver_sent_email
            rcsSent -> R.string.onboarding_verification_deliver_sent_rcs
            else -> R.string.onboarding_verification_deliver_sent_none
        }
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
    }

    /**
     * For every OTP cell:
     *  - when one digit is typed advance the focus to the next cell;
     *  - when the last cell is filled automatically invoke [onConfirmClicked];
     *  - when backspace is pressed on an empty field go back to the previous
     *    cell and wipe its value.
     */
    private fun setupOtpAutoAdvance() {
        val last = otpDigits.size - 1
        otpDigits.forEachIndexed { index, edit ->
            edit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Also filters out the empty text caused by clearOtp and backspace, so
                    // clearing never moves focus or submits.
                    if (s == null || s.length != 1) return
                    if (index < last) {
                        otpDigits[index + 1].requestFocus()
                    } else {
                        // Last digit entered: auto-submit.
                        onConfirmClicked()
                    }
                }
            })
            // Backspace on an empty cell moves to the previous one and clears it; returning true
            // consumes the key there, while false lets a filled cell delete its own digit
            // normally.
            edit.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    if (edit.text.isNullOrEmpty() && index > 0) {
                        otpDigits[index - 1].requestFocus()
                        otpDigits[index - 1].text?.clear()
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }
    }

    private fun clearOtp() {
        otpDigits.forEach { it.text?.clear() }
    }

    private fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
        imm.hideSoftInputFromWindow(requireView().windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Places the keyboard focus on the first OTP digit and shows the soft
     * keyboard, so the user can type the code immediately when the screen opens.
     */
    private fun focusFirstOtpDigit() {
        // Guards the case where the cells were never set up, so the call is harmless before
        // onViewCreated.
        if (!::otpDigits.isInitialized) return
        val first = otpDigits.first()
        // Posted so focus and the soft keyboard are requested once the view is attached; the block
        // re-checks _binding because the view may be destroyed before it runs.
        first.post {
            if (_binding == null) return@post
            if (first.requestFocus()) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
                imm.showSoftInput(first, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun launchQrScan() {
        qrScanLauncher.launch(Intent(requireContext(), QrScanActivity::class.java))
    }

    private fun fillOtpFromScan(code: String) {
        // Accepts exactly six ASCII digits, so a code with spaces or of another length is rejected
        // with a toast.
        if (!code.matches(Regex("^\\d{6}$"))) {
            Toast.makeText(
                requireContext(),
                R.string.onboarding_verification_qr_invalid,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Each setText fires the cell's watcher, so focus walks forward and writing the sixth
        // digit submits the code with no extra tap.
        otpDigits.forEachIndexed { index, edit ->
            edit.setText(code[index].toString())
        }
    }

    override fun onPause() {
        super.onPause()
        // Drop the code from the EditText buffers as soon as the fragment
        // leaves the foreground.
        if (::otpDigits.isInitialized) clearOtp()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown from outliving the view; the send time in the view model lets
        // onResume start a new one.
        cooldownTimer?.cancel()
        cooldownTimer = null
        if (::otpDigits.isInitialized) clearOtp()
        _binding = null
    }

    /**
     * The cooldown comes to 3 × 60 × 1000 = 180000 ms.
     */
    companion object {
        // Cooldown between two consecutive code sends: 3 minutes.
        private const val DELIVER_COOLDOWN_MILLIS = 3L * 60L * 1000L
    }
}
