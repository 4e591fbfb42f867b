/*
 * Shows a waiting screen that stays open until the internet is reachable and pairing is reported,
 * then closes itself with finish(). updateInfos reads StatusManager's isInternetAvailable and
 * isPaired values to choose the message and background. It runs on every resume and on every
 * change of isInternetAvailable. While resumed, the activity is registered with
 * SmartphoneDataHandler, and it is unregistered on pause. Buttons open settings, a support dialog
 * (only once shop data is loaded) and the offline receipt search.
 */
package com.lorrerio.attivitapp_smartphone.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos

class WaitActivity : BaseActivity() {
    /**
     * These view references are looked up again on each updateInfos call rather than kept from
     * onCreate.
     */
    private var textStatus: TextView? = null;
    private var textStatusDescription: TextView? = null;
    private var header_layout_error: LinearLayout? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info("WaitActivity onCreate")
        setContentView(R.layout.activity_wait)

        findViewById<Button>(R.id.buttonSettings).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<Button>(R.id.buttonSupport).setOnClickListener {
            // Without loaded shop data the support button does nothing.
            if (StatusManager.currentShopData.value != null) {
                val ft = supportFragmentManager.beginTransaction()
                SupportDialogFragment().show(ft, "dialog")
            }
        }
        findViewById<Button>(R.id.buttonReceipt).setOnClickListener {
            startActivity(Intent(this, SearchUserOfflineActivity::class.java))
        }

        // The observer is bound to this activity's lifecycle, so each connectivity change re-runs
        // the status check.
        StatusManager.isInternetAvailable.observe(this) {
            updateInfos()
        }

        // Back navigation is disabled while waiting
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // An empty body consumes the back press, so the user cannot leave this screen this
                // way.
                override fun handleOnBackPressed() {

                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
        // This pairs with registerActivity in onResume, so the handler holds this activity only
        // between resume and pause.
        SmartphoneDataHandler.getInstance().unregisterActivity()
    }

    override fun onResume() {
        super.onResume()
        // Status changes that happened while the screen was paused are shown here before the
        // activity is registered again.
        updateInfos()
        SmartphoneDataHandler.getInstance().registerActivity(this)
    }

    private fun updateInfos() {
        // runOnUiThread lets callers on any thread use this method. On the main thread the block
        // runs at once.
        runOnUiThread {
            header_layout_error = findViewById(R.id.header_layout_error)
            textStatus = findViewById(R.id.textStatus)
            textStatusDescription = findViewById(R.id.textStatusDescription)

            /* Check network */
            if (StatusManager.isInternetAvailable.value != true) {
                // Connectivity problems take priority over pairing, with a red background.
                header_layout_error!!.setBackgroundColor(resources.getColor(R.color.red_error_background))
                textStatus!!.setText(R.string.no_wifi_status)
                // No network at all gets the no-wifi description. A network that lacks internet
                // access gets the no-internet description.
                if (!NetworkInfos.getInstance().networkAvailable) {
                    textStatusDescription!!.setText(R.string.no_wifi_description)
                } else {
                    textStatusDescription!!.setText(R.string.no_internet_description)
                }
            } else if (StatusManager.isPaired.value != true) {
                // Internet works but nothing is paired yet, so the screen shows the
                // waiting-for-tablet message.
                header_layout_error!!.setBackgroundColor(resources.getColor(R.color.blu_lorrerio_dark3))
                textStatus!!.setText(R.string.no_tablet_status)
                textStatusDescription!!.setText(R.string.no_tablet_status_description)
            } else {
                // With internet available and pairing reported there is nothing left to wait for,
                // so the screen closes.
                finish()
            }
        }
    }
}
