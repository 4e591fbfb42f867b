package com.lorrerio.attivitapp_smartphone

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lorrerio.attivitapp_smartphone.rch.RCHReceiver
import com.lorrerio.attivitapp_smartphone.rch.ScalableFloatingContainer
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.PrizePost
import com.lorrerio.restlibrary.model.Socket
import io.ably.lib.realtime.Channel
import io.ably.lib.types.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import org.robolectric.shadows.ShadowWindowManagerImpl

class CashRegisterTest : CashRegisterRun() {
    @Test
    fun billForTheTabletsCustomerPostsTheReceiptAndShowsItsCoins() {
        val (host, channel) = startWithCustomer("c-1001")
        // Two coffees at 1.20 and one croissant at 1.50: 2.40 + 1.50 = 3.90.
        bill(host, item("Caffè", 1.2, 2), item("Cornetto", 1.5, 1))
        // The receipt is posted asynchronously, so the test polls for it.
        assertTrue(host.until { backend.receipts().any { it["user_id"].asString == "c-1001" && it["device_id"].asString == DEVICE_ID } })
        val receipt = backend.receipts().last()
        // The customer's wallet (switched on in the window) pays the bill: 39 coins, half as many
        // again for the wallet, and the shop's default booster of 5.
        assertEquals(3.9, receipt["amount"].asDouble, 0.001)
        assertEquals(3.9, receipt["wallet_amount"].asDouble, 0.001)
        // The half coin is dropped: 39 + 19.5 + 5 gives 63.
        assertEquals(63, receipt["coins"].asInt)
        // Both must hold at once: the receipt window replaces the customer's.
        assertTrue(host.until { window(host, R.id.receipt_text) != null && userWindow(host) == null })
        assertEquals("Hai accreditato 63 monete con il pagamento wallet",
            window(host, R.id.receipt_text)!!.findViewById<TextView>(R.id.receipt_text).text.toString())
        // One products post holding both lines of the bill.
        assertTrue(host.until { backend.rchProducts().map { it["products"].asJsonArray.size() } == listOf(2) })
    }
}

/** The bill's rules, and the windows following the customer, the clerk's finger and the tablet. */
class CashRegisterRulesTest : CashRegisterRun() {
    @Test
    fun billRulesAndWindows() {
        val host = startRch()
        val channel = tabletChannel()
        // After the cash-register start, the alias login entry must be enabled.
        val alias = ComponentName(host.app, "com.lorrerio.attivitapp_smartphone.ui.AliasLoginActivity")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, host.app.packageManager.getComponentEnabledSetting(alias))

        customer(channel, "c-1002")
        assertTrue(host.until { userWindow(host) != null })

        // Dragged by a finger, the window moves; the next one of its kind opens where it was left.
        val user = userWindow(host)!!
        val before = position(user)
        drag(user, 100f, -60f)
        // The layout x and y move by exactly the finger's travel.
        assertEquals(Pair(before.first + 100, before.second - 60), position(user))
        close(channel)
        assertTrue(host.until { windows(host).isEmpty() })
        customer(channel, "c-1002")
        assertTrue(host.until { userWindow(host) != null })
        // The same position after closing and reopening shows it is remembered, not reset.
        assertEquals(Pair(before.first + 100, before.second - 60), position(userWindow(host)!!))

        // The keypad button swaps the customer's window for the coins window.
        userWindow(host)!!.findViewById<View>(R.id.keyboard_open_layout).performClick()
        // The customer's window must be gone by the time the keypad window shows.
        assertTrue(host.until { userWindow(host) == null && window(host, R.id.btnNum1Id) != null })

        // Giftcard items are left out; sales and department sales count, discounts and
        // allowances are taken off, variants add nothing.
        bill(host, item("Giftcard", 25.0, 1, sottonatura = "N020300"), item("Panino", 5.0, 2),
            item("Bevande", 3.0, 1, type = 3), item("Senza cipolla", 0.5, 1, type = 1),
            item("Sconto", 1.5, 1, type = 7), item("Abbuono", 0.5, 1, type = 8))
        assertTrue(host.until { backend.receipts().size == 4 })
        assertEquals(11.0, backend.receipts().last()["amount"].asDouble, 0.001)
        assertTrue(host.until { backend.rchProducts().size == 1 })
        // Only the giftcard is left out of the products: five of the six lines.
        assertEquals(5, backend.rchProducts().last()["products"].asJsonArray.size())

        // One receipt per customer: a second bill only sends its products.
        bill(host, item("Caffè", 1.2, 1))
        assertTrue(host.until { backend.rchProducts().size == 2 })
        // Runs the clock for a second, so a second receipt would arrive before the count is
        // checked.
        host.run(1000)
        assertEquals(4, backend.receipts().size)

        close(channel)
        assertTrue(host.until { windows(host).isEmpty() })
    }
}

/** A receipt the backend refuses, and the windows of customers the tablet found by search. */
class CashRegisterReceiptsTest : CashRegisterRun() {
    @Test
    fun failedReceiptIsToldAndPostedAgainAndASearchCustomersWindowKeepsTheNext() {
        val (host, channel) = startWithCustomer("c-1001")
        // The backend is down for the bill: the clerk is told, and the next bill posts the receipt.
        backend.down = true
        bill(host, item("Caffè", 1.2, 1))
        // The app's message is matched exactly, in Italian.
        assertTrue(host.until { ShadowToast.getTextOfLatestToast() == "Qualcosa è andato storto, riprova" })
        backend.down = false
        bill(host, item("Caffè", 1.2, 1))
        assertTrue(host.until { backend.receipts().any { it["user_id"].asString == "c-1001" && it["device_id"].asString == DEVICE_ID } })
        assertTrue(host.until { window(host, R.id.receipt_text) != null })
        close(channel)
        assertTrue(host.until { windows(host).isEmpty() })

        // A customer found by search has the receipt window for ten seconds; the first one's
        // dismissal leaves the next customer, billed within them, alone.
        searchCustomer(host, channel, "c-1002")
        bill(host, item("Caffè", 1.2, 1))
        assertTrue(host.until { window(host, R.id.receipt_text) != null })
        val first = SystemClock.uptimeMillis()
        close(channel)
        assertTrue(host.until { windows(host).isEmpty() })
        searchCustomer(host, channel, "c-1003")
        bill(host, item("Caffè", 1.2, 1))
        assertTrue(host.until { window(host, R.id.receipt_text) != null })
        // Still inside the first customer's ten seconds, so its timer has yet to fire.
        assertTrue(SystemClock.uptimeMillis() < first + 9_000)
        // Runs up to 20 s of clock, until just past the first window's ten seconds.
        assertTrue(host.until(20_000) { SystemClock.uptimeMillis() > first + 10_100 })
        // The first customer's timer firing left the current customer in place.
        assertEquals("c-1003", CurrentUser.getInstance()?.id)
    }

    private fun searchCustomer(host: Host, channel: Channel, id: String) {
        // from_search makes the phone open the keypad window straight away, which the poll below
        // waits for.
        channel.publish(Message("data", backend.customer(id)!!.apply { addProperty("from_search", true) }.toString(), null), null)
        assertTrue(host.until { CurrentUser.getInstance()?.id == id && window(host, R.id.btnNum1Id) != null })
    }
}

/** Gifts the tablet posts for products the phone's shop data doesn't hold. */
class CashRegisterGiftsTest : CashRegisterRun() {
    @Test
    fun prizeAndPromoWithoutAKnownProductStillShow() {
        val (host, channel) = startWithCustomer("c-1001")
        // A prize for a product added in the back office after the phone loaded the shop.
        channel.publish(Message("data", Gson().toJson(PrizePost("prod-nuovo", "c-1001", "04A1B2C3D4E5F6", null, 50, 120, false, false, false)), null), null)
        assertTrue(host.until { window(host, R.id.prize_text) != null })
        val prize = window(host, R.id.prize_text)!!
        assertEquals("", prize.findViewById<TextView>(R.id.prize_text).text.toString())
        assertEquals("50", prize.findViewById<TextView>(R.id.coins_text).text.toString())
        // A promo without its product, while the prize window is still open.
        channel.publish(Message("data", JsonObject().apply {
            // The product is an explicit null, not a missing key.
            addProperty("user_id", "c-1001"); addProperty("type", "campaign"); add("product", JsonNull.INSTANCE)
        }.toString(), null), null)
        // The promo reuses the open prize window, hiding its coins and cancel button.
        assertTrue(host.until { !prize.findViewById<View>(R.id.coins_text).isShown && !prize.findViewById<View>(R.id.cancel_button).isShown })
        assertEquals("", prize.findViewById<TextView>(R.id.prize_text).text.toString())
    }
}

/** A phone paired in cash-register mode (the shop's is_rch, this device's floating windows) on a till's screen. */
@Config(qualifiers = "w1280dp-h800dp")
abstract class CashRegisterRun : AppTest() {
    protected fun startRch(): Host {
        // Robolectric's stand-in for view animations can't move a window's own root view.
        ShadowView.setUseRealViewAnimations(true)
        val host = startApp()
        // From Android 8 the till's implicit broadcast reaches only receivers registered at run
        // time, not the manifest's (Robolectric delivers it to both).
        shadowOf(host.app).registeredReceivers.first { it.broadcastReceiver is RCHReceiver }
            .let { host.app.unregisterReceiver(it.broadcastReceiver) }
        // Pairing and the shop's flags go in before the login screen starts.
        pairedBefore(host)
        val shop = backend.shop(SHOP_ID)!!
        // Floating windows are a per-device flag in the shop's devices list, while is_rch is set
        // for the whole shop.
        shop["devices"].asJsonArray.map { it.asJsonObject }.first { it["device_id"].asString == DEVICE_ID }
            .addProperty("is_floating_windows", true)
        shop.addProperty("is_rch", true)
        backend.editShop(SHOP_ID, shop.toString())
        host.launch(LoginActivity::class.java)
        // Allows up to 15 s of clock for login, the shop load and the realtime connection.
        assertTrue(host.until(15_000) { StatusManager.isFloatingWindows.value == true && StatusManager.isAblyConnected.value == true })
        return host
    }

    /**
     * The shop id names the channel; the tablet enters its presence under TABLET_ID.
     */
    protected fun tabletChannel(): Channel = tablet().channels.get(SHOP_ID).also { it.presence.enterClient(TABLET_ID, null, null) }

    /** The till started, and the tablet's customer [id] in its window. */
    protected fun startWithCustomer(id: String): Pair<Host, Channel> {
        val host = startRch()
        val channel = tabletChannel()
        customer(channel, id)
        assertTrue(host.until { userWindow(host) != null })
        return Pair(host, channel)
    }

    /** The tablet identifies the customer and sends it to the phone. */
    protected fun customer(channel: Channel, id: String) =
        channel.publish(Message("data", backend.customer(id)!!.toString(), null), null)

    /** The tablet closes the transaction. */
    protected fun close(channel: Channel) =
        channel.publish(Message("data", Gson().toJson(Socket.CloseTransaction(false)), null), null)

    /** The till's software broadcasts a bill. */
    protected fun bill(host: Host, vararg items: String) {
        // The extra is one JSON array of the item objects.
        host.app.sendBroadcast(Intent("com.embedia.pos.BILL").putExtra("bill", items.joinToString(",", "[", "]")))
    }

    /**
     * itemId is the name's length, so names of equal length share an id. The quantity sold is
     * written with a decimal, for example 2.0.
     */
    protected fun item(name: String, price: Double, quantity: Int, type: Int = 0, sottonatura: String = "N010100") =
        """{"itemName": "$name", "itemPrice": $price, "itemQuantity": $quantity, "itemType": $type, "itemId": ${name.length},
            "itemNote": "", "itemCategory": 1, "itemVATValue": 22, "itemSaleMeasure": 0, "itemQuantitySold": $quantity.0,
            "itemSottonatura": "$sottonatura"}"""

    /** The overlay windows on the screen. */
    protected fun windows(host: Host): List<ScalableFloatingContainer> =
        Shadow.extract<ShadowWindowManagerImpl>(host.app.getSystemService(WindowManager::class.java)).views.filterIsInstance<ScalableFloatingContainer>()

    protected fun window(host: Host, id: Int): ScalableFloatingContainer? = windows(host).firstOrNull { it.findViewById<View>(id) != null }

    /** The customer's window (the coins window shows the customer too, above its keypad). */
    protected fun userWindow(host: Host): ScalableFloatingContainer? =
        windows(host).firstOrNull { it.findViewById<View>(R.id.keyboard_open_layout) != null && it.findViewById<View>(R.id.btnNum1Id) == null }

    /**
     * Overlay windows are placed by their layout params' x and y, not by the view's own position.
     */
    protected fun position(window: View): Pair<Int, Int> = (window.layoutParams as WindowManager.LayoutParams).let { Pair(it.x, it.y) }

    /** A finger presses the window, moves it by dx, dy in small steps and lifts. */
    protected fun drag(window: View, dx: Float, dy: Float) {
        val time = SystemClock.uptimeMillis()
        // Every event keeps the same down time, as events of one gesture must.
        fun touch(action: Int, x: Float, y: Float) = window.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0))
        // Starts at 50, 50 within the window, so the press lands on it.
        touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        // Ten moves of a tenth each: for dx 100, x steps 60, 70 and so on up to 150.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, 50f + dx * step / 10, 50f + dy * step / 10)
        touch(MotionEvent.ACTION_UP, 50f + dx, 50f + dy)
    }
}
