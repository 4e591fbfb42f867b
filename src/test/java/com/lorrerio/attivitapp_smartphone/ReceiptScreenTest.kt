/*
 * Checks, at xhdpi density, that a wallet receipt shows the credited coins at 40% of the layout's
 * 32sp size. The receipt comes from a 1250 entry sent and confirmed for an identified customer,
 * using GiftJobsRun's helpers.
 */
package com.lorrerio.attivitapp_smartphone

import android.util.TypedValue
import android.widget.TextView
import com.lorrerio.attivitapp_smartphone.ui.UpdateCoinsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The receipt screen on a phone denser than the reference screen. */
@Config(qualifiers = "xhdpi")
class ReceiptScreenTest : GiftJobsRun() {
    @Test
    fun walletReceiptShowsTheCreditedCoinsAtFortyPercent() {
        startPaired()
        tabletIdentifies("c-1001")
        host.top!!.type("1250")
        click(R.id.send_products)
        assertTrue(host.until { view(R.id.confirm_layout).isShown })
        click(R.id.confirm_button)
        assertTrue(host.until { host.top is UpdateCoinsActivity && text(R.id.receipt_good) == host.app.getString(R.string.wallet_good) })
        // The layout's 32sp, at 40%.
        val expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32f * 0.4f, host.app.resources.displayMetrics)
        // applyDimension turns the scaled sp into pixels with the xhdpi metrics, and the text size
        // is compared in pixels within 0.5px.
        assertEquals(expected, host.top!!.findViewById<TextView>(R.id.actual_coins_text).textSize, 0.5f)
    }
}
