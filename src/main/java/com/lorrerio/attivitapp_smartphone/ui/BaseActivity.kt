package com.lorrerio.attivitapp_smartphone.ui

import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.utils.HaltTimer
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Every screen of the app: its views get the fonts the Application set up through ViewPump, and
 * each touch counts as the last tap for the halt timer once the shop is loaded.
 */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        // With the wrapped context, ViewPump sees every inflation, so views get the fonts set up
        // by the Application.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The Application makes the halt timer when the shop first loads.
        if (StatusManager.currentShopData.value != null) HaltTimer.getInstance(this).setLastTap()
        // Recording the tap never consumes the touch; it is always dispatched normally.
        return super.dispatchTouchEvent(ev)
    }
}
