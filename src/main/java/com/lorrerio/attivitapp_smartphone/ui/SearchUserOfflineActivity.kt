/*
 * Hosts SearchFragment inside the search_offline_fragment container. It registers itself with
 * SmartphoneDataHandler in onResume and unregisters in onPause, so it is the registered activity
 * only while resumed.
 */
package com.lorrerio.attivitapp_smartphone.ui

import android.os.Bundle

import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.ui.fragments.SearchFragment

class SearchUserOfflineActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_offline)
        // Passing the fragment class lets the fragment manager create the instance itself.
        supportFragmentManager.beginTransaction()
            .replace(R.id.search_offline_fragment, SearchFragment::class.java, null)
            .setReorderingAllowed(true)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        SmartphoneDataHandler.getInstance().registerActivity(this)
    }

    override fun onPause() {
        super.onPause()
        SmartphoneDataHandler.getInstance().unregisterActivity()
    }
}
