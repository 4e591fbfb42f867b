package com.lorrerio.attivitapp_smartphone

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.SearchUserOfflineActivity
import com.lorrerio.attivitapp_smartphone.ui.SettingsActivity
import com.lorrerio.attivitapp_smartphone.ui.SupportDialogFragment
import com.lorrerio.attivitapp_smartphone.ui.WaitActivity
import com.lorrerio.restlibrary.communications.StatusManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

class WaitScreenTest : AppTest() {
    @Test
    fun waitTellsWhatIsMissingAndClosesWhenBack() {
        val tabletClient = tablet()
        val tablet = tabletClient.channels.get(SHOP_ID)
        tablet.presence.enterClient(TABLET_ID, null, null)
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        assertTrue(host.until(20_000) { host.top is HomeActivity && StatusManager.isPaired.value == true })
        fun text(id: Int) = host.top!!.findViewById<TextView>(id).text.toString()
        fun string(id: Int) = host.app.getString(id)
        fun click(id: Int) = host.top!!.findViewById<View>(id).performClick()
        val cm = host.app.getSystemService(ConnectivityManager::class.java)

        // Wi-Fi up but not reaching the internet.
        val network = cm.activeNetwork!!
        val unvalidated = ShadowNetworkCapabilities.newInstance()
        shadowOf(unvalidated).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(unvalidated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(network, unvalidated) }
        assertTrue(host.until { host.top is WaitActivity })
        assertEquals(string(R.string.no_internet_description), text(R.id.textStatusDescription))

        // The internet is back; the tablet is not seen yet, until its presence comes again.
        host.connectWifi()
        assertTrue(host.until { text(R.id.textStatus) == string(R.string.no_tablet_status) })
        tablet.presence.enterClient(TABLET_ID, null, null)
        assertTrue(host.until { host.top is HomeActivity && host.activities.none { it.get() is WaitActivity } })

        // The tablet leaves; after the presence debounce the phone waits for it.
        tabletClient.connection.goOffline()
        host.run(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(host.until { host.top is WaitActivity })
        assertEquals(string(R.string.no_tablet_status), text(R.id.textStatus))

        click(R.id.buttonSupport)
        host.run(300)
        val support = (host.top as WaitActivity).supportFragmentManager.findFragmentByTag("dialog") as SupportDialogFragment
        assertEquals("support@shoprewards.example", support.requireView().findViewById<TextView>(R.id.support_email).text.toString())
        support.requireView().findViewById<View>(R.id.okButton).performClick()
        click(R.id.buttonReceipt)
        assertTrue(host.until { host.top is SearchUserOfflineActivity })
        host.top!!.finish()
        assertTrue(host.until { host.top is WaitActivity })
        click(R.id.buttonSettings)
        assertTrue(host.until { host.top is SettingsActivity })
        host.top!!.finish()
        assertTrue(host.until { host.top is WaitActivity })

        // No network at all.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        assertTrue(host.until { text(R.id.textStatusDescription) == string(R.string.no_wifi_description) })

        host.connectWifi()
        tabletClient.connection.connect()
        tablet.presence.enterClient(TABLET_ID, null, null)
        assertTrue(host.until { host.top is HomeActivity && host.activities.none { it.get() is WaitActivity } })
    }
}
