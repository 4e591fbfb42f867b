/*
 * Tests three kinds of tablet-driven flows that share the setup in GiftJobsRun: prizes, rights and
 * promos; subscriptions; and wallet top-ups and giftcards. startPaired must run first. It signs
 * the phone in, opens the tablet's realtime client, stores the phone's messages in heard and
 * enters presence so the phone pairs. Where the tablet's app would call the backend, a test posts
 * through RestClient with the no-op done callback, then sends the tablet's message with
 * tabletSends. Each step is checked three ways: on the phone's top screen, in heard and in the
 * backend's records.
 */
package com.lorrerio.attivitapp_smartphone

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.UpdateCoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.dialogs.WalletDisabledDialog
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.Pass
import com.lorrerio.restlibrary.model.PrizePost
import com.lorrerio.restlibrary.model.PromoPost
import com.lorrerio.restlibrary.model.RightRedeemPost
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.utils.GenericCallback
import io.ably.lib.realtime.Channel
import io.ably.lib.types.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.CopyOnWriteArrayList

/** Prizes, rights and promos the tablet hands out: the phone shows them, the cancel gives the coins back. */
class PrizeJobTest : GiftJobsRun() {
    @Test
    fun tabletPrizeRightAndPromoShowOnThePhone() {
        startPaired()
        tabletIdentifies("c-1001")
        // The reminder counts the days to the customer's nearest right or promo expiry.
        val days = ChronoUnit.DAYS.between(Instant.now(), Instant.parse("2099-12-31T23:59:59Z"))
        assertTrue(host.until { text(R.id.reminder_title) == "Mario ha una promo che scade tra $days giorni" })
        // The tablet posts the prize through the library's job queue, as its app does, and tells the phone.
        val prize = PrizePost("prod-caffe", "c-1001", "04A1B2C3D4E5F6", null, 50, 120, false, false, false)
        // postGift goes through the library's job queue. done ignores the outcome, so the backend
        // is checked directly further down.
        RestClient.getInstance().postGift(prize, done)
        tabletSends(prize)
        assertTrue(host.until { host.top is UpdateCoinsActivity && text(R.id.prize_text) == "Caffè" })
        assertEquals("50", text(R.id.coins_text))
        // 50 coins spent leave 70 of the customer's 120, and the cancel below restores the 120.
        assertEquals("70", text(R.id.userStatsCoin))
        assertTrue(host.until { backend.coinsOf("c-1001") == 70 })
        assertTrue(view(R.id.progressView).isShown)

        // Cancel: the stand-in gives the coins back, the tablet hears it and the phone goes home.
        click(R.id.cancel_button)
        // The cancel is reported to the tablet in a prize_cancelled message before the phone goes
        // home.
        assertTrue(host.until { heard.any { it.has("prize_cancelled") } })
        assertTrue(host.until { host.top is HomeActivity })
        assertTrue(host.until { backend.coinsOf("c-1001") == 120 })
        // single() also requires that exactly one prize was posted.
        assertTrue(backend.prizes().single()["cancelled"].asBoolean)

        // A right: shown with its title, no cancel; the stand-in takes it away.
        tabletIdentifies("c-1001")
        // The first right in the customer's record is the one the tablet reports as redeemed.
        val right = backend.customer("c-1001")!!["rights"].asJsonArray[0].asJsonObject
        RestClient.getInstance().postRightRedeem(RightRedeemPost("c-1001", "right-1", false), done)
        tabletSends(JsonObject().apply { add("right_redeemed", right) })
        assertTrue(host.until { host.top is UpdateCoinsActivity && text(R.id.prize_text) == "Drink di benvenuto" })
        // A right shows no cancel button, unlike a prize.
        assertFalse(host.top!!.findViewById<View>(R.id.cancel_button).isShown)
        assertTrue(host.until { backend.rightRedemptions().single()["right"].asJsonObject["id"].asString == "right-1" })
        // Its countdown runs out: back home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertTrue(host.until { host.top is HomeActivity })

        // A campaign promo, then a purchase in the same visit.
        tabletIdentifies("c-1001")
        // The promo wraps the spritz product taken from the shop that StatusManager holds.
        val spritz = (StatusManager.currentShopData.value as CurrentShop).products!!.first { it.id == "prod-spritz" }
        val promo = PromoPost(spritz, "campaign", false)
        RestClient.getInstance().postPromo(promo, done)
        tabletSends(promo)
        assertTrue(host.until { host.top is UpdateCoinsActivity && text(R.id.prize_text) == "Spritz omaggio per Mario" })
        assertTrue(host.until { backend.promos().size == 1 })
        // receipt_button keeps the visit open for a purchase: the coin screen opens, and the
        // tablet hears close with action_pending true.
        click(R.id.receipt_button)
        assertTrue(host.until { host.top is CoinsActivity })
        assertTrue(host.until { heard.any { it.has("close") && it["action_pending"].asBoolean } })
    }
}

/** Subscriptions: a unit redeemed from the coin screen, one bought on the tablet, benefits disallowed. */
class SubscriptionJobTest : GiftJobsRun() {
    @Test
    fun subscriptionRedeemedAndBoughtOnTheTablet() {
        // Adds a customer with benefits_disallawed set to true, used at the end for the refusal
        // path.
        backend.addData("""{"customers": [{"id": "c-2001", "shop_id": "$SHOP_ID", "first_name": "Anna", "last_name": "Gialli",
            "coins": 10, "unipoint": 10, "benefits_disallawed": true, "passes": [{"hash": "04AG2001", "code": "AG2001", "type": "nfc"}], "rights": [], "privacy": {},
            "subscription_products": [{"subscription_id": "sub-caffe10", "quantity_get": 0, "completed_now": false}]}]}""")
        startPaired()
        tabletIdentifies("c-1001")
        // Before any redemption, the customer's subscription shows 7 units left.
        assertTrue(host.until { view(R.id.subscription_items_layout).isShown && text(R.id.subscription_remaining) == "7" })
        click(R.id.subscription_items_layout)
        val row = subscriptionRow()
        assertEquals("10 caffè", row.findViewById<TextView>(R.id.row_subscription_name).text.toString())
        row.findViewById<View>(R.id.subscription_request_confirm_button).performClick()
        // Redeeming posts a receipt that carries the subscription id. The JSON-null check skips
        // receipts that have none.
        assertTrue(host.until { backend.receipts().any { it["subscription_id"]?.takeIf { id -> !id.isJsonNull }?.asString == "sub-caffe10" } })
        // One unit redeemed takes the row from 7 to 6.
        assertTrue(host.until { row.findViewById<TextView>(R.id.row_subscription_remaining).text.toString() == "6 rimanenti" })
        assertTrue(host.until { heard.any { it.has("receipt_coins") && it["subscription_id"]?.asString == "sub-caffe10" } })
        // quantity_get is read from the backend's copy of the customer after the redemption.
        assertEquals(4, backend.customer("c-1001")!!["subscription_products"].asJsonArray[0].asJsonObject["quantity_get"].asInt)

        // The tablet sells a subscription: accepted, the stand-in holds it and the phone lists two.
        val lunches = backend.shop(SHOP_ID)!!["subscription_products"].asJsonArray[1].asJsonObject
        tabletSends(lunches)
        assertTrue(host.until { view(R.id.subscription_card).isShown && text(R.id.subscription_title) == "Richiesta 5 pranzi" })
        click(R.id.subscription_confirm_button)
        assertTrue(host.until { backend.subscriptions().any { it["subscription_id"].asString == "sub-pranzo5" && it["user_id"].asString == "c-1001" } })
        // The tablet is told which subscription was posted and for which customer.
        assertTrue(host.until { heard.any { it["subscription_id"]?.asString == "sub-pranzo5" && it.has("user_id") } })
        assertTrue(host.until { text(R.id.subscription_remaining) == "2" })
        // Another one rejected: the tablet hears the refusal and nothing is posted.
        tabletSends(lunches)
        assertTrue(host.until { view(R.id.subscription_card).isShown })
        // Rejecting sends the tablet a message with error true and posts nothing, so the backend
        // still holds one subscription.
        click(R.id.subscription_cancel_button)
        assertTrue(host.until { heard.any { it["error"]?.asBoolean == true } })
        assertEquals(1, backend.subscriptions().size)

        // A customer without benefits: the toast, and the event the adapter builds; no receipt.
        tabletCloses()
        tabletIdentifies("c-2001")
        val receipts = backend.receipts().size
        assertTrue(host.until { view(R.id.subscription_items_layout).isShown })
        click(R.id.subscription_items_layout)
        subscriptionRow().findViewById<View>(R.id.subscription_request_confirm_button).performClick()
        assertEquals("I vantaggi non sono disponibili per questo cliente", ShadowToast.getTextOfLatestToast())
        // The refusal is also logged as a backend event whose entity is the customer.
        assertTrue(host.until { backend.events().any { it["event"].asJsonObject.let { e ->
            e["type"].asString == "benefits_disallawed" && e["status"].asString == "subscription" && e["entity_id"].asString == "c-2001" } } })
        // A second passes before the receipt count is checked for no change.
        host.run(1000)
        assertEquals(receipts, backend.receipts().size)
    }

    /**
     * Waits until the list shows exactly one row, then returns it; otherwise the assertion fails
     * the test.
     */
    private fun subscriptionRow(): View {
        val list = host.top!!.findViewById<RecyclerView>(R.id.subscriptions_recyclerview)
        assertTrue(host.until { list.isShown && list.childCount == 1 })
        return list.getChildAt(0)
    }
}

/** Wallet top-ups and giftcards asked on the tablet, and a suspended wallet. */
class WalletJobTest : GiftJobsRun() {
    @Test
    fun walletTopUpAndGiftcardFromTheTablet() {
        // Adds a customer whose wallet is temporarily disabled, for the alert at the end.
        backend.addData("""{"customers": [{"id": "c-2002", "shop_id": "$SHOP_ID", "first_name": "Luca", "last_name": "Rosa",
            "email": "luca.rosa@mail.example", "passes": [{"hash": "04LR2002", "code": "LR2002", "type": "nfc"}], "coins": 0, "unipoint": 0, "rights": [], "privacy": {}, "subscription_products": [],
            "wallet": {"current_balance": 10.0, "temporary_disabled": true, "expire_at": "2099-12-31T23:59:59.000Z"}}]}""")
        startPaired()
        tabletIdentifies("c-1001")
        // c-1001's wallet shows 25,00€ before the top-up.
        assertTrue(host.until { view(R.id.wallet_layout).isShown && text(R.id.wallet_balance) == "25,00€" })
        // A wallet request with an amount shows a card to the clerk, and confirming it adds 20 €
        // for a balance of 45.
        tabletSends(JsonObject().apply { addProperty("wallet", true); addProperty("amount", 20) })
        assertTrue(host.until { view(R.id.subscription_card).isShown && text(R.id.subscription_title) == "Mario chiede di ricaricare il wallet di 20€" })
        click(R.id.subscription_confirm_button)
        assertTrue(host.until { backend.walletBalanceOf("c-1001") == 45.0 })
        assertTrue(host.until { text(R.id.wallet_balance) == "45,00€" && !view(R.id.subscription_card).isShown })
        // The new balance goes back to the tablet in a current_balance message.
        assertTrue(host.until { heard.any { it.has("current_balance") } })

        // A giftcard: accepted on the phone, then the tablet scans the card and the phone posts it.
        tabletSends(WalletGiftcardPost(50, null))
        assertTrue(host.until { view(R.id.subscription_card).isShown && text(R.id.subscription_title) == "Mario chiede una gift card da 50€" })
        click(R.id.subscription_confirm_button)
        // Accepting the request tells the tablet with a giftcard message, and the phone then shows
        // how to scan the card.
        assertTrue(host.until { heard.any { it.has("giftcard") } })
        assertTrue(host.until { view(R.id.giftcard_image_howto).isShown })
        tabletSends(WalletGiftcardPost(50, Pass("04GIFT000001", "GC0001", "nfc")))
        // The phone posts the giftcard with the scanned pass hash.
        assertTrue(host.until { backend.giftcards().singleOrNull()?.get("pass_hash")?.asString == "04GIFT000001" })
        assertTrue(host.until(10_000) { heard.any { it["is_from_giftcard"]?.asBoolean == true } })
        // The 50 € giftcard also yields a receipt flagged from_giftcard.
        assertTrue(host.until { backend.receipts().any { it["from_giftcard"]?.takeIf { f -> !f.isJsonNull }?.asBoolean == true && it["amount"].asDouble == 50.0 } })

        // A suspended wallet: the alert, and its explanation with the customer's e-mail.
        tabletCloses()
        tabletIdentifies("c-2002")
        assertTrue(host.until { view(R.id.wallet_alert).isShown })
        click(R.id.wallet_layout)
        val fragments = (host.top as CoinsActivity).supportFragmentManager
        // The wait is for the dialog's view, not only its tag, because requireView below needs the
        // view already created.
        assertTrue(host.until { (fragments.findFragmentByTag("wallet_disabled_dialog") as WalletDisabledDialog?)?.view != null })
        val alert = (fragments.findFragmentByTag("wallet_disabled_dialog") as WalletDisabledDialog).requireView()
        // The explanation includes the e-mail from the customer's record.
        assertEquals("Il wallet di questo cliente è sospeso: per riattivarlo deve confermare l'email luca.rosa@mail.example.",
            alert.findViewById<TextView>(R.id.wallet_disabled_text).text.toString())
    }
}

/** A paired phone on its Home screen, with the shop's tablet on the realtime channel. */
abstract class GiftJobsRun : AppTest() {
    /**
     * startPaired sets this, and every helper reads it, so startPaired must run before any of
     * them.
     */
    protected lateinit var host: Host
    /**
     * The tablet's handle on the shop channel, also set by startPaired.
     */
    private lateinit var channel: Channel
    /** What the phone says to the tablet. */
    protected val heard = CopyOnWriteArrayList<JsonObject>()
    /**
     * Ignores both outcomes; the tests check the backend's records instead.
     */
    protected val done = object : GenericCallback<GenericError<*>> {
        override fun success(answer: GenericError<*>?) {}
        override fun failure(code: Int?, message: String?) {}
    }

    protected fun startPaired() {
        host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(15_000) { host.top is HomeActivity })
        assertTrue(host.until(10_000) { StatusManager.isAblyConnected.value == true })
        channel = tablet().channels.get(SHOP_ID)
        // Only messages whose client id is DEVICE_ID are stored in heard.
        channel.subscribe { if (it.clientId == DEVICE_ID) heard.add(JsonParser.parseString(it.data.toString()).asJsonObject) }
        channel.presence.enterClient(TABLET_ID, null, null)
        // isPaired is awaited only after the tablet has entered presence.
        assertTrue(host.until(15_000) { StatusManager.isPaired.value == true })
    }

    protected fun tabletSends(data: Any) =
        channel.publish(Message("data", (data as? JsonObject ?: Gson().toJsonTree(data)).toString(), TABLET_ID), null)

    /** The tablet identifies the stand-in's customer; the phone opens the coin screen. */
    protected fun tabletIdentifies(customerId: String) {
        // The record goes out without an interaction id, and only the coin screen is awaited, not
        // an acknowledgement.
        tabletSends(backend.customer(customerId)!!)
        assertTrue(host.until { host.top is CoinsActivity })
    }

    /** The tablet closes the transaction; the phone goes home. */
    protected fun tabletCloses() {
        tabletSends(JsonObject().apply { addProperty("close", true); addProperty("action_pending", false) })
        assertTrue(host.until { host.top is HomeActivity })
    }

    /**
     * These helpers look the id up on the top activity, so a screen must be open.
     */
    protected fun view(id: Int): View = host.top!!.findViewById(id)

    protected fun click(id: Int) = view(id).performClick()

    protected fun text(id: Int): String = host.top!!.findViewById<TextView>(id).text.toString()
}
