package com.lorrerio.attivitapp_smartphone

import com.google.gson.JsonNull
import com.lorrerio.attivitapp_smartphone.ui.CoinsActivity
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.communications.StatusManager
import io.ably.lib.types.Message
import org.junit.Assert.assertTrue
import org.junit.Test

/** The customer the tablet identifies opens the coins screen, whatever of its fields the tablet sends as null. */
class CustomerFromTabletTest : AppTest() {
    @Test
    fun customerWithNullPhoneAndCodeOpensCoins() {
        val tablet = tablet().channels.get(SHOP_ID)
        tablet.presence.enterClient(TABLET_ID, null, null)
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(20_000) { host.top is HomeActivity && StatusManager.isPaired.value == true })

        val customer = backend.customer("c-1003")!!.apply { add("phone", JsonNull.INSTANCE); add("code", JsonNull.INSTANCE) }
        tablet.publish(Message("data", customer.toString(), null), null)
        assertTrue(host.until { host.top is CoinsActivity })
    }
}
