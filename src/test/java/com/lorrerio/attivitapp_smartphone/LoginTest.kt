package com.lorrerio.attivitapp_smartphone

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.attivitapp_smartphone.ui.SettingsActivity
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.onboarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

class LoginTest : AppTest() {
    @Test
    fun laterStartRetriesUntilTheShopLoadsThenOpensHome() {
        // A forwarder in front of the real backend; it refuses connections until open().
        val late = LateBackend(backend.port)
        // Set before startApp, so the app's very first requests go to the closed port.
        LorrerioParams.BASE_URL = late.url
        val host = startApp()
        pairedBefore(host)
        val login = host.launch(LoginActivity::class.java)

        // The backend can't be reached: each retry waits longer (1, 2, then 4 s), counted down.
        val countdown = login.findViewById<TextView>(R.id.delay_text)
        // A countdown showing 3 means the 4-second wait is under way, so the 1 s and 2 s retries
        // have already failed.
        assertTrue(host.until(20_000) { countdown.isShown && countdown.text == login.getString(R.string.login_lorrerio, 3) })
        // The internet is up, so the failure is not put down to the connection.
        assertEquals(login.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast())

        // Meanwhile a 4-second press opens the settings; their home button comes back.
        val now = SystemClock.uptimeMillis()
        // Only the down event is sent; the press is held while the looper runs.
        login.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertTrue(host.until { host.top is SettingsActivity })
        // Settings must not open before the 4-second hold.
        assertTrue(SystemClock.uptimeMillis() - now >= 4_000)
        login.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        host.top!!.findViewById<View>(R.id.buttonHome).performClick()
        // Identity check: the same login instance comes back, not a new one.
        assertTrue(host.until { host.top === login })

        late.open()
        assertTrue(host.until(20_000) { host.top is HomeActivity })
        assertEquals(SHOP_ID, StatusManager.currentShopData.value?.id)
        tablet().channels.get(SHOP_ID).presence.enterClient(TABLET_ID, null, null)
        assertTrue(host.until(15_000) { StatusManager.isPaired.value == true })
    }

    /** The backend's address, where connections are refused until open() forwards them to it. */
    private class LateBackend(private val backendPort: Int) {
        /**
         * A free port is picked by binding 0 and closing the socket, so connections are refused
         * until open() binds it again.
         */
        private val port = ServerSocket(0).use { it.localPort }
        val url = "http://127.0.0.1:$port"

        fun open() {
            val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
            thread(isDaemon = true) {
                // Each client gets its own upstream socket and one pipe thread per direction.
                while (true) {
                    val client = server.accept()
                    val upstream = Socket(InetAddress.getLoopbackAddress(), backendPort)
                    pipe(client.getInputStream(), upstream.getOutputStream())
                    pipe(upstream.getInputStream(), client.getOutputStream())
                }
            }
        }

        private fun pipe(from: InputStream, to: OutputStream) = thread(isDaemon = true) {
            // A reset connection ends the copy quietly.
            runCatching { from.copyTo(to) }
            // Closing the target passes the end of stream to the other side.
            runCatching { to.close() }
        }
    }
}

/** A class of its own: the app's process-wide session state must start fresh. */
class AuthLostTest : AppTest() {
    @Test
    fun deviceRemovedFromTheShopGoesBackToOnboardingWithTheBanner() {
        val host = startApp()
        pairedBefore(host)
        host.launch(LoginActivity::class.java)
        tablet().channels.get(SHOP_ID).presence.enterClient(TABLET_ID, null, null)
        assertTrue(host.until(15_000) { host.top is HomeActivity && StatusManager.isPaired.value == true })
        host.run(1000)

        // The shop removes the phone; its next ping (the alarm's) meets the lost session.
        backend.removeDevice(SHOP_ID, DEVICE_ID)
        (host.app as AttivitApplication).doPing()
        // The ping above is sent directly instead of waiting 30 minutes for the alarm.
        assertTrue(host.until(15_000) { host.top is OnBoardingActivity })
        val banner = host.top!!.findViewById<TextView>(R.id.auth_failure_banner_text)
        assertTrue(banner.isShown)
        assertEquals(host.app.getString(R.string.auth_failure_device_removed_from_shop), banner.text)
        // The lost session counts no more, so the wizard asks for a new code.
        assertFalse(StatusManager.isAuthenticated(host.app))
    }
}
