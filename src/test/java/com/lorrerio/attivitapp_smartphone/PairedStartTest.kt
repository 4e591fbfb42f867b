package com.lorrerio.attivitapp_smartphone

import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.communications.StatusManager
import io.ably.lib.types.PresenceMessage
import org.junit.Assert.assertTrue
import org.junit.Test

class PairedStartTest : AppTest() {
    @Test
    fun pairedDeviceOpensHomeAndSeesTheTablet() {
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(15_000) { host.top is HomeActivity })
        assertTrue(host.until(10_000) { StatusManager.isAblyConnected.value == true })
        val tablet = tablet()
        val channel = tablet.channels.get(SHOP_ID)
        channel.presence.enterClient(TABLET_ID, null, null)
        assertTrue(host.until(15_000) { StatusManager.isPaired.value == true })
    }
}
