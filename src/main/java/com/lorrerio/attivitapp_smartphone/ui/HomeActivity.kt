package com.lorrerio.attivitapp_smartphone.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorrerio.attivitapp_smartphone.AttivitApplication
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.databinding.ActivityHomeBinding
import com.lorrerio.attivitapp_smartphone.ui.fragments.HomeFragment
import com.lorrerio.attivitapp_smartphone.ui.fragments.SearchFragment
import com.lorrerio.attivitapp_smartphone.ui.fragments.UpdateApps
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.communications.StatusManager

/**
 * The paired phone's main screen: the shop's header, the monthly goal and the offline search in
 * the bottom navigation, the power error when the tablet reports one, and the update prompt.
 */
class HomeActivity : BaseActivity() {
    private lateinit var binding: ActivityHomeBinding

    private val powerErrorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (application as AttivitApplication).powerError = true
            binding.powerErrorLayout.root.visibility = View.VISIBLE
        }
    }

    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val update = intent.getStringExtra("update") ?: return
            // Another screen is over this one: a dialog can't be shown after its state is saved.
            if (supportFragmentManager.isStateSaved) return
            UpdateApps.newInstance(update).show(supportFragmentManager, "update_apps")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        StatusManager.currentShopData.observe(this) { shop ->
            binding.homeTitleHead.textTitle.text = shop?.name ?: ""
            binding.homeTitleHead.textDescription.text = shop?.let { "${it.address} ${it.city}".trim() } ?: ""
        }

        binding.bottomNavigation.setOnNavigationItemSelectedListener { item ->
            showFragment(if (item.itemId == R.id.navigation_search) SearchFragment() else HomeFragment.newInstance())
            true
        }
        if (savedInstanceState == null) {
            showFragment(HomeFragment.newInstance())
        }

        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.registerReceiver(powerErrorReceiver, IntentFilter("ACTION_POWER_ERROR"))
        broadcastManager.registerReceiver(updateReceiver, IntentFilter(LorrerioParams.INTENT_PROJECT0_UPDATE))
        handleAutoconv(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleAutoconv(intent)
    }

    /**
     * The tablet is signing a customer up ("autoconv"): the clerk is told to wait for it.
     */
    private fun handleAutoconv(intent: Intent) {
        if (intent.getBooleanExtra("autoconv", false)) {
            Toast.makeText(this, R.string.notification_event_signup_text, Toast.LENGTH_LONG).show()
        }
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_main, fragment)
            .setReorderingAllowed(true)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        binding.powerErrorLayout.root.visibility =
            if ((application as AttivitApplication).powerError) View.VISIBLE else View.GONE
        SmartphoneDataHandler.getInstance().registerActivity(this)
        SmartphoneDataHandler.getInstance().checkForPendingEvent()
    }

    override fun onPause() {
        super.onPause()
        SmartphoneDataHandler.getInstance().unregisterActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.unregisterReceiver(powerErrorReceiver)
        broadcastManager.unregisterReceiver(updateReceiver)
    }
}
