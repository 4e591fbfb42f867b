package com.lorrerio.attivitapp_smartphone

import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import androidx.preference.PreferenceManager
import com.auth0.android.jwt.JWT
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.communications.StatusManager
import io.ably.lib.realtime.AblyRealtime
import io.ably.lib.types.ClientOptions
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowChoreographer
import java.util.Locale

/**
 * Starts the backend stand-in once and points the app at it. The Application is created only
 * when a test starts it, after the device has its Android id as a real device does.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    @Before
    fun device() {
        // Set before any test creates the Application, which lazy loading defers until startApp.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID)
        // The shop's phones are Italian: amounts are typed and shown comma-decimal.
        Locale.setDefault(Locale.ITALY)
        // Set on every test, before the app is started.
        LorrerioParams.BASE_URL = backend.baseUrl
        // Frames come as the clock runs, so a looping animation can't hold the main thread.
        ShadowChoreographer.setPaused(true)
    }

    /** Creates the Application from the manifest, with Wi-Fi up, and returns the host running it. */
    protected fun startApp(): Host = Host(ApplicationProvider.getApplicationContext()).also { it.connectWifi() }

    /**
     * The device was paired with the shop earlier: its tokens and shop id are stored as the
     * verification step stores them.
     */
    protected fun pairedBefore(host: Host) {
        val answer = backend.signIn(SHOP_ID, ADMIN, DEVICE_ID)
        // commit, not apply, so the values are on disk before the app reads them.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("id", SHOP_ID)
            .putString("token", answer["token"].asString).putString("refresh_token", answer["refresh_token"].asString)
            .commit()
    }

    /** The users index fetched from the backend and stored on the phone, as the index job does. */
    protected fun storeUsersIndex(host: Host) {
        // execute runs the request synchronously, so the users are stored before this returns.
        val users = RestClient.getInstance().getUsersIndexHttp(StatusManager.getToken(host.app), 0, 200).execute().body()!!
        RealmManager.getInstance(host.app).appendUsers(users.map { it.toRealmObject() })
    }

    /** The shop's paired tablet, as another realtime client on the shop's channel. */
    protected fun tablet(): AblyRealtime {
        val options = ClientOptions()
        options.clientId = TABLET_ID
        // The realtime token is carried as the x-ably-token claim inside the backend's JWT.
        options.token = backend.signIn(SHOP_ID, ADMIN, TABLET_ID)["token"].asString.let {
            JWT(it).getClaim("x-ably-token").asString()
        }
        return AblyRealtime(options)
    }

    companion object {
        const val TABLET_ID = "TABLET-0001"
        const val DEVICE_ID = "PHONE-0001"
        const val SHOP_ID = "shop-1"
        const val ADMIN = "giulia.rossi@barcentrale.example"
        /**
         * Started on first use and shared by every test in the same run.
         */
        val backend: BackendStandIn by lazy { BackendStandIn.start() }

        init {
            // Android's runtime: Retrofit, like on a device, then calls back on the main thread.
            System.setProperty("java.vm.name", "Dalvik")
        }
    }
}
