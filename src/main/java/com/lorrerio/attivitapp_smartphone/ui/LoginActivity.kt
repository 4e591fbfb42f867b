/*
 * Runs the login screen. On each resume it sends an unauthenticated user to onboarding, goes
 * straight to HomeActivity when shop data is already loaded, and otherwise creates a LoginHandler
 * whose callback opens HomeActivity on success or shows error feedback on failure. All UI timing
 * goes through one main-looper Handler, which drives three reposting Runnables: a spinning
 * progress icon, a one-second failure countdown and a four-second long press that opens
 * SettingsActivity. setAuth relies on the binding, handler and runnables that onCreate sets up, so
 * it must run after onCreate.
 */
package com.lorrerio.attivitapp_smartphone.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.databinding.ActivityLoginBinding
import com.lorrerio.restlibrary.attivitapp.PermissionsStatusManager
import com.lorrerio.restlibrary.communications.LoginHandler
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.Version
import com.lorrerio.restlibrary.onboarding.OnBoardingActivity
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos

import java.net.HttpURLConnection

class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var mHandler: Handler
    /**
     * Milliseconds left on the failure countdown, set from the failure delay by setErrorDelay.
     */
    private var currentDelay = 0
    /**
     * Created only in setAuth when no shop data is loaded, so the ok button's non-null assertion
     * relies on setAuth having run first.
     */
    private var loginHandler: LoginHandler? = null
    private lateinit var textDelayRunnable: Runnable
    private lateinit var progressRunnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        mHandler = Handler(Looper.getMainLooper())
        // Retry: asks for the shop again, hides the failure and input views and restarts the
        // spinner. Removing the spinner callback before posting it keeps a single spin chain
        // running.
        binding.ok.setOnClickListener {
            loginHandler!!.getShop(true)
            binding.loginFailed.visibility = View.GONE
            binding.loginEdittext.visibility = View.GONE
            mHandler.removeCallbacks(progressRunnable)
            mHandler.post(progressRunnable)
            binding.progressLorrerio.visibility = View.VISIBLE
        }
        binding.version.text = "version: " + Version.getName(this) + " device id: " + CurrentDevice.getInstance().device_id
        // Countdown shown after a failed login: currentDelay is in milliseconds and drops by 1000
        // per tick, e.g. 5000 shows 4, 3, 2, 1, 0. It stops reposting itself once zero is shown.
        textDelayRunnable = Runnable {
            currentDelay -= 1000
            if (currentDelay >= 0) {
                binding.delayText.text = String.format(getString(R.string.login_lorrerio), (currentDelay / 1000))
                mHandler.postDelayed(textDelayRunnable, 1000)
            }
        }
        // Turns the icon 360 degrees every 700 ms and reposts itself while the icon is visible and
        // the activity is not finishing. Setting the icon to GONE ends the loop at the next tick.
        progressRunnable = Runnable {
            if (!isFinishing && binding.progressLorrerio.visibility == View.VISIBLE) {
                binding.progressLorrerio.animate().rotationBy(360.0f).setDuration(700)
                mHandler.postDelayed(progressRunnable, 700)
            }
        }
    }
    override fun onResume() {
        super.onResume()
        PermissionsStatusManager.updateAllStatuses(this)
        SmartphoneDataHandler.getInstance().registerActivity(this)
        // This check runs on every resume, not just the first, so the screen is re-routed each
        // time it returns to the foreground.
        if (StatusManager.isAuthenticated(this) == false) {
            val startTutorial = Intent(this, OnBoardingActivity::class.java)
            startActivity(startTutorial)
        }
        else{
           StatusManager.updateIsOnboardingFinished(true)
           setAuth()
        }
    }
    /**
     * Network availability and internet availability are read as separate flags. The Wi-Fi warning
     * appears only when there is no network, and the login view is shown only when the internet is
     * reachable.
     */
    fun wifiChanged() {
        val isNetworkAvailable: Boolean = NetworkInfos.getInstance().networkAvailable
        if (!isNetworkAvailable) {
            binding.airplaneWarning.visibility = View.VISIBLE
            binding.ctaWifi.setOnClickListener(View.OnClickListener {
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                startActivity(intent)
            })
        } else {
            binding.airplaneWarning.visibility = View.GONE
        }
        binding.login.visibility = if (NetworkInfos.getInstance().internetAvailable) View.VISIBLE else View.GONE
    }


    fun setAuth() {
        // Shop data that is already present counts as logged in, so the else branch skips the
        // handler and goes directly home.
        if (StatusManager.currentShopData.value == null) {
            wifiChanged()
            // The observer is tied to this activity's lifecycle and re-runs wifiChanged on each
            // internet-status change.
            StatusManager.isInternetAvailable.observe(this, Observer {
                wifiChanged()
            })
            loginHandler = LoginHandler.getInstance(this, true)
            loginHandler!!.setAuthCallback(object : GenericCallback<String> {
                override fun success(ablyToken: String) {
                    Logger.info("loginHandler StatusManager.isFloatingWindows.value=" + StatusManager.isFloatingWindows.value)
                    // Home opens only when the floating-windows flag is not true, but the activity
                    // finishes in either case.
                    if (StatusManager.isFloatingWindows.value != true) {
                        val startHome = Intent(this@LoginActivity, HomeActivity::class.java)
                        startHome.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        startActivity(startHome)
                    }
                    finish()
                }
                override fun failure(delay: Int?, message: String?) {
                    // Posting to mHandler runs the UI changes on the main thread.
                    mHandler.post(Runnable {
                        // The delay argument is compared with HTTP codes. 404 and 401 are only
                        // logged. 500 shows fixed error text and stops the countdown and spinner.
                        // Any other non-null value is treated as a countdown length in
                        // milliseconds.
                        if (delay == HttpURLConnection.HTTP_NOT_FOUND || delay == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            Logger.info("LoginHandler auth failure: code=$delay message=$message")
                        } else if (delay == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            binding.loginFailed.visibility = View.VISIBLE
                            binding.delayText.setText(R.string.login_error_500)
                            mHandler.removeCallbacks(textDelayRunnable)
                            binding.progressLorrerio.visibility = View.GONE
                        } else {
                            if (StatusManager.isInternetAvailable.value == true) {
                                Toast.makeText(this@LoginActivity, R.string.generic_error, Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this@LoginActivity, R.string.error_internet, Toast.LENGTH_LONG).show()
                            }
                            if (delay != null) {
                                setErrorDelay(delay)
                            }
                        }
                    })
                }
            })
            // Removing first keeps a single spinner chain when the screen resumes again.
            mHandler.removeCallbacks(progressRunnable)
            mHandler.post(progressRunnable)
        } else {
            val startHome = Intent(this, HomeActivity::class.java)
            startHome.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            startActivity(startHome)
            finish()
        }
    }

    /**
     * The first tick comes after one second. For example, a delay of 3000 shows 2, then 1, then 0.
     */
    private fun setErrorDelay(delay: Int) {
        currentDelay = delay
        binding.loginFailed.visibility = View.VISIBLE
        mHandler.removeCallbacks(textDelayRunnable)
        mHandler.postDelayed(textDelayRunnable, 1000)
    }

    /**
     * Pairs with the registerActivity call in onResume, so the data handler holds this activity
     * only while it is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        SmartphoneDataHandler.getInstance().unregisterActivity()
    }

    private val mLongPressed = Runnable {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Holding a touch for 4000 ms opens SettingsActivity, and lifting the finger earlier cancels
     * the pending runnable. The event is still passed to the superclass.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mHandler.postDelayed(mLongPressed, (4 * 1000).toLong())
        } else if (event.action == MotionEvent.ACTION_UP) mHandler.removeCallbacks(mLongPressed)
        return super.onTouchEvent(event)
    }
}
