package com.lorrerio.attivitapp_smartphone

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lorrerio.attivitapp_smartphone.ui.HomeActivity
import com.lorrerio.attivitapp_smartphone.ui.LoginActivity
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.attivitapp.PermissionsStatusManager
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.onboarding.OnBoardingActivity
import com.lorrerio.restlibrary.onboarding.QrScanActivity
import com.lorrerio.restlibrary.onboarding.fragments.CompletionFragment
import com.lorrerio.restlibrary.onboarding.fragments.FloatingFragment
import com.lorrerio.restlibrary.onboarding.fragments.LoginFragment
import com.lorrerio.restlibrary.onboarding.fragments.PermissionsFragment
import com.lorrerio.restlibrary.onboarding.fragments.ShopSelectionFragment
import com.lorrerio.restlibrary.onboarding.fragments.VerificationCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

class OnboardingTest : AppTest() {
    @Test
    fun newDeviceIsOnboardedAndOpensHome() {
        val host = startApp()
        // With no pairing saved, login hands over to onboarding.
        host.launch(LoginActivity::class.java)
        assertTrue(host.until { host.top is OnBoardingActivity })
        // Back is ignored, so the wizard stays for the steps below.
        host.top!!.onBackPressed() // blocked: the wizard stays
        host.top!!.findViewById<View>(R.id.button_wifi).performClick()

        // Login: an empty e-mail, then one no admin has, show the error; the admin's goes on.
        var page = host.page<LoginFragment>()
        val error = page.findViewById<TextView>(R.id.login_onboarding_err)!!
        // The admin's e-mail is not asserted here; the next page showing is the proof.
        for (email in listOf("", "nessuno@example.com", ADMIN)) {
            page.findViewById<TextView>(R.id.edit_text_email_onboarding)!!.text = email
            page.findViewById<View>(R.id.onboarding_login)!!.performClick()
            if (email != ADMIN) assertTrue(host.until { error.isShown && error.text == host.app.getString(R.string.onboarding_login_error) })
        }

        host.page<ShopSelectionFragment>().findViewById<View>(R.id.card_shop_selection)!!.performClick()

        // Verification: a wrong code shows the error, the code the backend issued goes on.
        page = host.page<VerificationCodeFragment>()
        // The backend issues a code only once the shop is chosen.
        assertTrue(host.until { backend.lastPairingCode != null })
        val code = backend.lastPairingCode!!
        val codeError = page.findViewById<TextView>(R.id.verification_onboarding_err)!!
        val cells = listOf(R.id.edit_text_otp_1, R.id.edit_text_otp_2, R.id.edit_text_otp_3, R.id.edit_text_otp_4, R.id.edit_text_otp_5, R.id.edit_text_otp_6)
        // The wrong code is picked so that it never equals the issued one.
        for (typed in listOf(if (code == "000000") "111111" else "000000", code)) {
            // Only the cells are filled; no button is pressed.
            typed.forEachIndexed { i, digit -> page.findViewById<TextView>(cells[i])!!.text = digit.toString() }
            if (typed != code) assertTrue(host.until { codeError.isShown && codeError.text == host.app.getString(R.string.onboarding_verification_error) })
        }

        // A till: the overlay permission is then asked among the others.
        host.page<FloatingFragment>().findViewById<View>(R.id.button_is_cashregister)!!.performClick()

        // Permissions: the user allows each one in the system's dialog or settings page.
        host.page<PermissionsFragment>()
        for (button in listOf(R.id.button_grant_notifications, R.id.button_grant_location)) {
            host.top!!.findViewById<View>(button).performClick()
            host.systemScreen { dialog -> allow(host, dialog) }
        }
        host.top!!.findViewById<View>(R.id.button_grant_battery).performClick()
        // Null: the battery settings page gives no result, only the changed state.
        host.systemScreen {
            shadowOf(host.app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(host.app.packageName, true)
            null
        }
        // Shown only because the till option was chosen.
        val overlay = host.top!!.findViewById<View>(R.id.button_grant_floatingwindows)
        assertTrue(overlay.isShown)
        overlay.performClick()
        host.systemScreen { ShadowSettings.setCanDrawOverlays(true); null }

        // The user leaves the last page and comes back before the tablet pairs: the pairing
        // closes the wizard once, with one greeting.
        host.page<CompletionFragment>()
        // Pausing and resuming is the user leaving and coming back.
        host.activities.last().pause().resume()
        // Cleared so only toasts raised by the pairing are counted.
        ShadowToast.reset()
        tablet().channels.get(SHOP_ID).presence.enterClient(TABLET_ID, null, null)
        val completed = host.app.getString(R.string.onboarding_completed)
        assertTrue(host.until(20_000) { ShadowToast.showedToast(completed) })
        // Exactly one greeting, even after the resume.
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(host.until(20_000) { host.top is HomeActivity })
        assertEquals(SHOP_ID, StatusManager.currentShopData.value?.id)
        assertEquals(true, StatusManager.isPaired.value)
        // Kept for the next start.
        assertEquals(SHOP_ID, PreferenceManager.getDefaultSharedPreferences(host.app).getString("id", null))
    }

    @Test
    fun scannedFrameGivesTheCode() {
        val size = 200
        // Each row is 16 bytes wider than the image: 216 × 200 = 43,200 bytes, so the padding must
        // be skipped.
        val stride = size + 16
        val qr = QRCodeWriter().encode("482913", BarcodeFormat.QR_CODE, size, size)
        // Dark modules are 0 and light ones are -1 (0xFF); each row's padding is light.
        val frame = ByteArray(stride * size) { val x = it % stride; if (x < size && qr[x, it / stride]) 0 else -1 }
        assertEquals("482913", QrScanActivity.decodeQrCode(frame, size, size, stride))
    }

    /** The user allows what the system's permission dialog asks; its answer goes back to the app. */
    private fun allow(host: Host, dialog: Intent): Intent {
        val names = dialog.getStringArrayExtra(PERMISSION_NAMES)!!
        shadowOf(host.app).grantPermissions(*names)
        // A zero-filled IntArray gives PERMISSION_GRANTED for every name.
        return Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, IntArray(names.size))
    }

    /**
     * The system screen the app just opened (a permission dialog, a settings page) covers the
     * activity while the user acts on it, then closes, handing back what act returns.
     */
    private fun Host.systemScreen(act: (Intent) -> Intent?) {
        val covered = activities.last()
        // Taken from the queue here, so Host's step never sees it.
        val screen = shadowOf(app).nextStartedActivity
        covered.pause()
        // A result goes back only when act returns one.
        act(screen)?.let { shadowOf(covered.get()).receiveResult(screen, Activity.RESULT_OK, it) }
        covered.resume()
    }

    /** The view of the wizard's page once it shows F. */
    private inline fun <reified F : Fragment> Host.page(): View {
        var view: View? = null
        assertTrue(F::class.simpleName, until(20_000) {
            // Only a resumed fragment counts, so a page on its way out is never returned.
            view = (top as? FragmentActivity)?.supportFragmentManager?.fragments?.firstOrNull { it is F && it.isResumed }?.view
            view != null
        })
        return view!!
    }

    private companion object {
        /**
         * The extras the system's permission request screen reads and answers with.
         */
        const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }
}

/**
 * The wizard's state outside its pages, in a class of its own: the app's status it leaves behind
 * would otherwise reach the wizard test above.
 */
class OnboardingStateTest : AppTest() {
    @Test
    fun closedWizardIsNotReopenedWhenTheInternetReturns() {
        val host = startApp()
        // Offline before the wizard is built, so its button shows the not-connected text.
        StatusManager.updateIsInternetAvailable(false)
        host.run(200)
        val offline = host.launch(OnBoardingActivity::class.java)
        assertEquals(host.app.getString(R.string.onboarding_not_connected_button), offline.findViewById<TextView>(R.id.button_wifi).text.toString())
        offline.finish()
        host.run(200)
        StatusManager.updateIsInternetAvailable(true)
        shadowOf(Looper.getMainLooper()).idle()
        // No activity was started: the closed wizard stays closed.
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    @Test
    fun grantedPermissionsMakeTheCombinedStateOk() {
        val host = startApp()
        shadowOf(host.app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(host.app.packageName, true)
        ShadowSettings.setCanDrawOverlays(true)
        PermissionsStatusManager.updateAllStatuses(host.app)
        // Notifications and location are still missing, so the combined state is not OK.
        assertFalse(PermissionsStatusManager.allPermissionsState.value.isOk)
        // As the settings screen does once the user allows each one in the system's dialog.
        for (permission in listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION)) {
            shadowOf(host.app).grantPermissions(permission)
            // The status is updated one permission at a time.
            PermissionsStatusManager.updatePermissionStatus(host.app, permission)
        }
        assertTrue(PermissionsStatusManager.allPermissionsState.value.isOk)
    }
}
