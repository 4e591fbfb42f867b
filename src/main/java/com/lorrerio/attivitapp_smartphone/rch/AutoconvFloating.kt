package com.lorrerio.attivitapp_smartphone.rch

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.databinding.AutoconvRchBinding

/**
 * Tells the clerk, in a floating window, that the customer is signing up on the tablet.
 */
class AutoconvFloating : RchFloatinService() {
    private val sizes = arrayOf(480, 105, 0, 0)

    override fun onCreate() {
        super.onCreate()
        // The AppTheme wrapper lets the inflated layout resolve its theme attributes. The visual
        // context is used when there is one, and the service otherwise.
        val inflater = LayoutInflater.from(ContextThemeWrapper(visualContext ?: this, R.style.AppTheme))
        attachView(sizes, AutoconvRchBinding.inflate(inflater).root)
    }
}
