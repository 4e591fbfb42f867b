/*
 * Checks the coin screen's rules with no realtime link. coinScreen parses the backend's shop and
 * customer JSON straight into StatusManager and CurrentUser, then launches CoinsActivity. confirm
 * types, sends and confirms an amount, then reads the ReceiptPost from the next activity the
 * screen starts; a null result means the screen stopped at a dialog. Each test pairs an amount
 * that goes straight through with one that raises a dialog, and exercises both buttons of that
 * dialog.
 */
package com.lorrerio.attivitapp_smartphone

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.restlibrary.communications.DateDeserializer
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.ReceiptPost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Date

/** The coin screen's rules, on the stand-in's shop and customers without the realtime link. */
class CoinsRulesTest : AppTest() {
    private lateinit var host: Host

    /**
     * The shop block edits the shop JSON before it is parsed, so a test can, for example, cut the
     * boosters down to one.
     */
    private fun coinScreen(customerId: String, shop: JsonObject.() -> Unit = {}): CoinsActivity {
        host = startApp()
        StatusManager.updateCurrentShop(Gson().fromJson(backend.shop(SHOP_ID)!!.apply(shop), CurrentShop::class.java))
        // The customer JSON holds dates, so CurrentUser is parsed with a Gson that registers
        // DateDeserializer.
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()
        CurrentUser.copy(gson.fromJson(backend.customer(customerId), CurrentUser::class.java))
        return host.launch(CoinsActivity::class.java)
    }

    /** A second of the main looper's clock, a frame at a time so animations run through. */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /** Types the amount, sends it and confirms it; the receipt the screen hands on, if any. */
    private fun CoinsActivity.confirm(keys: String): ReceiptPost? {
        type(keys)
        tap(R.id.send_products)
        // The confirm layout animates in, and idling lets it appear before its button is tapped.
        idle()
        tap(R.id.confirm_button)
        return startedReceipt()
    }

    /**
     * Robolectric removes the started intent when it is read, so a later call sees only a later
     * start. The result is null when nothing was started.
     */
    private fun startedReceipt() =
        shadowOf(host.app).nextStartedActivity?.getSerializableExtra("receiptPost") as ReceiptPost?

    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun aSingleBoosterIsAddedWithItsCheckbox() {
        val coins = coinScreen("c-1003") {
            // Only the first booster is kept, so the screen offers a single checkbox instead of
            // the picker.
            val double = getAsJsonArray("boosters")[0]
            add("boosters", JsonArray().apply { add(double) })
        }
        coins.type("1250")
        assertEquals("125", coins.text(R.id.coinSummaryId))
        assertTrue(coins.findViewById<View>(R.id.extra_coin_layout).isShown)
        coins.tap(R.id.extra_coin_frame)
        assertEquals("250", coins.text(R.id.coinSummaryId))
        // 250 is the 125 base coins for 12,50 € counted twice, as the summary text shows.
        assertEquals("(125 + 125)", coins.text(R.id.coinSummaryTextBonus))
        // An empty key string confirms the amount that is already typed.
        val receipt = coins.confirm("")!!
        assertEquals(2.0, receipt.multiplier!!, 0.0)
        assertEquals("[\"booster-double\"]", Gson().toJsonTree(receipt).asJsonObject["booster_ids"].toString())
    }

    @Test
    fun anAmountAtTheLastAnimationThresholdAsksForConfirmation() {
        // 199,99 € starts the receipt at once. 200,00 € below stops at a confirmation dialog
        // instead.
        assertEquals(199.99, coinScreen("c-1003").confirm("19999")!!.amount, 0.0)
        // A new screen is launched, because the first one has already handed its receipt on.
        val coins = host.launch(CoinsActivity::class.java)
        assertNull(coins.confirm("20000"))
        val alert = ShadowDialog.getLatestDialog()
        assertTrue(alert.findViewById<TextView>(R.id.dialog_confirm_textview).text.contains("200,00€"))
        dialogButton(R.id.btn_dialog_cancel).performClick()
        assertFalse(alert.isShowing)
        // Cancel closes the dialog and starts no activity.
        assertNull(startedReceipt())
        coins.tap(R.id.confirm_button)
        dialogButton(R.id.btn_dialog_ok).performClick()
        assertEquals(200.0, startedReceipt()!!.amount, 0.0)
    }

    @Test
    fun anAmountOverTheWalletBalanceGoesThroughTheGiftcardDialog() {
        // The wallet of c-1001 covers 12,50 €, so the whole amount is charged to the wallet.
        assertEquals(12.5, coinScreen("c-1001").confirm("1250")!!.wallet_amount!!, 0.0)
        val coins = host.launch(CoinsActivity::class.java)
        assertNull(coins.confirm("3000"))
        // The text reports 30,00 € asked, 25,00 € held in the wallet and the 5,00 € difference
        // still to pay.
        assertEquals("Il saldo del wallet (25,00€) non copre l'importo (30,00€): restano da pagare 5,00€.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_confirm_textview).text.toString())
        // Cancel puts the keypad back.
        dialogButton(R.id.btn_dialog_cancel).performClick()
        idle()
        assertTrue(coins.findViewById<View>(R.id.coins_layout).isShown)
        assertFalse(coins.findViewById<View>(R.id.confirm_layout).isShown)
        // Confirming again without typing reopens the same dialog. OK then posts 30 €, 25 € of it
        // from the wallet.
        assertNull(coins.confirm(""))
        dialogButton(R.id.btn_dialog_ok).performClick()
        val receipt = startedReceipt()!!
        assertEquals(30.0, receipt.amount, 0.0)
        assertEquals(25.0, receipt.wallet_amount!!, 0.0)
    }
}
