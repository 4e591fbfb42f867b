/*
 * Runs a full-screen onboarding screen: a pager whose page follows the view model's current step,
 * shown behind a connectivity panel until the user may go on. onCreate resets the shared
 * onboarding-finished flag, hides the system bars, pads the root for insets and calls
 * handleInternet before observeViewModel. observeViewModel wires the step, progress and
 * connectivity observers. The connectivity observer is registered forever on StatusManager's
 * shared LiveData, so it is removed by hand on the last step and in onDestroy. The activity
 * finishes once StatusManager reports onboarding finished, and start() launches it in a new task,
 * optionally with an auth failure message.
 */
package com.lorrerio.restlibrary.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.squareup.picasso.Picasso
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.attivitapp.PermissionsStatusManager
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.databinding.ActivityNewOnBoardingBinding
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.utils.Utils

class OnBoardingActivity : AppCompatActivity() {

    private val viewModel: OnboardingViewModel by viewModels()
    private lateinit var pagerAdapter: OnboardingPagerAdapter
    private lateinit var binding: ActivityNewOnBoardingBinding
    /**
     * Set only by handleInternet. The connectivity observer reveals the pager on a later
     * connection only when this is false, so a screen that opened online keeps its welcome panel.
     */
    private var internetWasAvailable = false
    private lateinit var internetObserver: Observer<Boolean>
    /**
     * Starts true and is false only between onPause and onResume. The connectivity observer reads
     * it to decide whether to relaunch this screen, for example while the user is in Wi-Fi
     * settings.
     */
    private var myResumed :Boolean = true

    /**
     * Overrides the brightness for this window only; onResume passes 1f, full brightness.
     */
    fun changeBrightness(screenBrightnessValue :Float) {
        val lp = window.attributes
        lp.screenBrightness = screenBrightnessValue
        window.attributes = lp
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityNewOnBoardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Reset before the observer below is attached, since a true value makes it finish this
        // activity.
        StatusManager.updateIsOnboardingFinished(false)

        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // The bars stay hidden, and a swipe shows them only for a short time.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())

        // Pads the root by the display cutout only, and adds the keyboard height at the bottom
        // while the IME is visible. For example, a cutout bottom of 0 and an IME bottom of 800
        // give 800. Returning CONSUMED passes no insets on to child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())

            val isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())

            val bottomPadding = if (isImeVisible) {
                imeInsets.bottom + systemInsets.bottom
            } else {
                systemInsets.bottom
            }

            view.setPadding(
                systemInsets.left,
                systemInsets.top,
                systemInsets.right,
                bottomPadding
            )
            WindowInsetsCompat.CONSUMED
        }

        pagerAdapter = OnboardingPagerAdapter(this)
        binding.viewPagerOnboarding.adapter = pagerAdapter
        // Swiping is off, so pages change only through setCurrentItem in the step observer.
        binding.viewPagerOnboarding.isUserInputEnabled = false

        // Must run before observeViewModel. observeForever calls the new observer at once with the
        // current value, and that call must see internetWasAvailable already set. internetObserver
        // is also assigned there, and onDestroy relies on it.
        handleInternet()
        observeViewModel()
        StatusManager.isOnboardingFinished.observe(this) { isFinished ->
            if (isFinished == true) {
                finish()
            }
        }

        showAuthFailureMessageIfAny()
        val customFont = ResourcesCompat.getFont(this, R.font.nunito_extrabold)
        val customFontBold = ResourcesCompat.getFont(this, R.font.nunito_bold)
        val customFontRegular = ResourcesCompat.getFont(this, R.font.nunito_regular)
        binding.textNoWifiTitle.typeface = customFont
        binding.textNoWifiDesc.typeface = customFontRegular
        binding.buttonWifi.typeface = customFont

        // Back is swallowed here; the exit button is the only way to go back a step.
        onBackPressedDispatcher.addCallback(this) {
            // Non fare nulla (back bloccato)
        }


        binding.exit.setOnClickListener {
            viewModel.navigateToPreviousStep()

        }

    }

    override fun onResume() {
        super.onResume()
        myResumed = true

        PermissionsStatusManager.updateAllStatuses(this)
        changeBrightness(1f)
    }

    override fun onPause() {
        super.onPause()
        myResumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered with observeForever, so a closed or recreated activity must drop it itself.
        StatusManager.isInternetAvailable.removeObserver(internetObserver)
    }

    /**
     * Does nothing when the extra is missing or blank. Because it runs after handleInternet, its
     * red description replaces the text that handleInternet set.
     */
    private fun showAuthFailureMessageIfAny() {
        val message = intent.getStringExtra(EXTRA_AUTH_FAILURE_MESSAGE)

        if (message.isNullOrBlank()) {
            return
        }

        binding.authFailureBannerText.text = message
        binding.authFailureBanner.isVisible = true
        binding.authFailureBanner.setOnClickListener {
            hideAuthFailureBanner()
        }
        binding.textNoWifiDesc.setText(R.string.onboarding_auth_failure_reassociate)
        binding.textNoWifiDesc.setTextColor(ContextCompat.getColor(this, R.color.red))
    }

    private fun hideAuthFailureBanner() {
        binding.authFailureBanner.visibility = View.GONE
    }


    /**
     * Reads the connectivity value once, and a null value counts as offline. When online, it
     * reuses the no-internet panel as a welcome panel whose button reveals the pager and hides any
     * auth banner.
     */
    private fun handleInternet() {

        val isInternetAvailable = StatusManager.isInternetAvailable.value
        if (isInternetAvailable != true) {
            internetWasAvailable = false
            showNoInternet()
            return
        } else {
            internetWasAvailable = true
        }
        binding.viewPagerOnboarding.visibility = View.GONE
        binding.nointernet.visibility = View.VISIBLE
        binding.buttonWifi.setText(R.string.onboarding_first_button)
        binding.buttonWifi.setOnClickListener {
            binding.viewPagerOnboarding.visibility = View.VISIBLE
            binding.nointernet.visibility = View.GONE
            hideAuthFailureBanner()
            Utils.playClick(-4, this)

        }
        binding.textNoWifiDesc.setText(R.string.onboarding_fist_login_desc)

        // Device type is matched on the exact string; anything else gets the smartphone image and
        // title.
        val isTablet =
            CurrentDevice.getInstance().device_type == "tablet"
        if (isTablet) {
            binding.imageError.setImageResource(R.drawable.onboarding_tablet)
            binding.textNoWifiTitle.setText(R.string.onboarding_nowifi_title_tablet)

        } else {
            binding.imageError.setImageResource(R.drawable.icon_update_smtb)
            binding.textNoWifiTitle.setText(R.string.onboarding_nowifi_title_smartphone)
        }
    }

    /**
     * Shown for the offline case; the button opens the system Wi-Fi settings instead of revealing
     * the pager.
     */
    private fun showNoInternet() {
        binding.viewPagerOnboarding.visibility = View.GONE
        binding.nointernet.visibility = View.VISIBLE
        binding.textNoWifiDesc.setText(R.string.onboarding_not_connected_desc)
        binding.buttonWifi.setText(R.string.onboarding_not_connected_button)
        binding.buttonWifi.setOnClickListener {
            Utils.playClick(-4,this)
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        val isTablet =
            CurrentDevice.getInstance().device_type == "tablet"
        if (isTablet) {
            binding.imageError.setImageResource(R.drawable.onboarding_tablet)
            binding.textNoWifiTitle.setText(R.string.onboarding_nowifi_title_tablet)

        } else {
            binding.imageError.setImageResource(R.drawable.icon_update_smtb)
            binding.textNoWifiTitle.setText(R.string.onboarding_nowifi_title_smartphone)
        }
    }


    private fun observeViewModel() {

        // Carica i font all'inizio
        viewModel.loadFonts(this)

        // Maps each step to a pager page. With 5 pages, step 4 is the last one: the connectivity
        // observer is removed so that a later drop no longer covers the completion screen, and the
        // first cover image of the current shop is loaded behind an overlay.
        viewModel.currentStep.observe(this) { step ->
            binding.viewPagerOnboarding.setCurrentItem(step, true)
            val totalSteps = pagerAdapter.itemCount
            if (step == totalSteps - 1) {
                StatusManager.isInternetAvailable.removeObserver(internetObserver)
                binding.onboardingCompletationBackground.visibility = View.VISIBLE
                binding.onboardingCompletationBackgroundOverlay.visibility = View.VISIBLE


                Picasso.get()
                    .load(StatusManager.currentShopData.value?.images?.cover?.get(0))
                    .into(binding.onboardingCompletationBackground)
            }


            // The exit button appears on step 1, and on step 2 only when the adapter includes the
            // verification step.
            val isVerificationStep = pagerAdapter.includesVerificationStep && step == 2
            binding.exit.isVisible = (step == 1 || isVerificationStep)
        }

        // Only an explicit true shows the spinner; false or null shows the pager again.
        viewModel.showProgressLiveData.observe(this) { show ->
            if (show == true) {
                binding.onboardingProgressbar.visibility = View.VISIBLE
                binding.viewPagerOnboarding.visibility = View.GONE
            } else {
                binding.onboardingProgressbar.visibility = View.GONE
                binding.viewPagerOnboarding.visibility = View.VISIBLE
            }
        }

        // On a connection that arrives after an offline start, it reveals the pager. If the
        // activity is paused at that moment, it also starts a new instance to bring onboarding
        // forward. Any non-true value shows the offline panel again.
        internetObserver = Observer { isAvailable ->
            if (isAvailable == true && !internetWasAvailable) {
                binding.viewPagerOnboarding.visibility = View.VISIBLE
                binding.nointernet.visibility = View.GONE
                hideAuthFailureBanner()
                if(!myResumed)
                    startActivity(Intent(this, OnBoardingActivity::class.java))
            } else if (isAvailable != true) {
                showNoInternet()
            }
        }
        // observeForever is not tied to this lifecycle, which is why the observer is removed by
        // hand.
        StatusManager.isInternetAvailable.observeForever(
            internetObserver
        )

    }


    companion object {
        private const val EXTRA_AUTH_FAILURE_MESSAGE = "extra_auth_failure_message"

        @JvmStatic
        fun start(context: Context, authFailureMessage: String? = null) {
            val intent = Intent(context, OnBoardingActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                if (!authFailureMessage.isNullOrBlank()) {
                    putExtra(EXTRA_AUTH_FAILURE_MESSAGE, authFailureMessage)
                }
            }
            context.startActivity(intent)
        }
    }
}
