package com.lorrerio.attivitapp_smartphone

import android.provider.Settings
import backend.BackendStandIn
import com.lorrerio.restlibrary.LorrerioParams
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Starts the backend stand-in once and points the app at it; the Application is created on first
 * use, after the device has its Android id as a real device does.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    @Before
    fun device() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "PHONE-0001")
        LorrerioParams.BASE_URL = backend.baseUrl
    }

    companion object {
        val backend: BackendStandIn by lazy { BackendStandIn.start() }
    }
}
