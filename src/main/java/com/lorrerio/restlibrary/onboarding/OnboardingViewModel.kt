package com.lorrerio.restlibrary.onboarding

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorrerio.restlibrary.R
import com.lorrerio.restlibrary.model.FixedShop
import com.lorrerio.restlibrary.model.LoginUser

/**
 * State shared by OnBoardingActivity and the wizard's fragments (activity scope). Setters are
 * called on the main thread.
 */
class OnboardingViewModel : ViewModel() {

    private val _currentStep = MutableLiveData(0)
    /** Index of the wizard page shown by the activity's pager. */
    val currentStep: LiveData<Int> = _currentStep

    // No initial value: the activity's observer must not touch the pager before a step asks for
    // the progress bar, or it would show the pager over the intro panel.
    private val _showProgress = MutableLiveData<Boolean>()
    val showProgressLiveData: LiveData<Boolean> = _showProgress
    /** True hides the pager behind the activity's progress bar. */
    var showProgress: Boolean
        get() = _showProgress.value == true
        set(value) {
            // LiveData.setValue throws off the main thread, hence the main-thread rule in the
            // class comment.
            _showProgress.value = value
        }

    private val _loginUser = MutableLiveData<LoginUser?>()
    /** The admin found by the login step, with their shops. */
    val loginUser: LiveData<LoginUser?> = _loginUser

    private val _email = MutableLiveData<String?>()
    /** The login (e-mail) typed on the login step; later sent with the pairing requests. */
    val email: LiveData<String?> = _email

    private val _selectedShop = MutableLiveData<FixedShop?>()
    val selectedShop: LiveData<FixedShop?> = _selectedShop

    /** "shopId|login" of the last pairing request sent, so it is not sent twice. */
    var pairingRequestKey: String? = null
    /** Time in ms of the last code delivery, for the resend cooldown. */
    var deliverCodeAt: Long? = null

    var font_EB: Typeface? = null
        private set
    var font_R: Typeface? = null
        private set
    var font_B: Typeface? = null
        private set

    /**
     * Must run before the fragments read the fonts; a font still null leaves the view's default
     * typeface.
     */
    fun loadFonts(context: Context) {
        font_EB = ResourcesCompat.getFont(context, R.font.nunito_extrabold)
        font_R = ResourcesCompat.getFont(context, R.font.nunito_regular)
        font_B = ResourcesCompat.getFont(context, R.font.nunito_bold)
    }

    /** Called by the login step once the admin is found. */
    fun setLogin(email: String, loginUser: LoginUser) {
        // The e-mail is set first, because setValue notifies observers at once. An observer of
        // loginUser then finds the matching e-mail already in place.
        _email.value = email
        _loginUser.value = loginUser
    }

    fun selectShop(shop: FixedShop) {
        _selectedShop.value = shop
    }

    fun navigateToNextStep() {
        // Not capped here; the adapter has 6 pages, or 5 without the verification step.
        _currentStep.value = (_currentStep.value ?: 0) + 1
    }

    fun navigateToPreviousStep() {
        // Clamped at 0, so Back on the login page stays there.
        val step = maxOf(0, (_currentStep.value ?: 0) - 1)
        // Back on the shop step (or before it) the choice is dropped; otherwise the shop step's
        // observer would move on again with the old shop.
        if (step <= SHOP_STEP && _selectedShop.value != null) {
            _selectedShop.value = null
        }
        _currentStep.value = step
    }

    companion object {
        /**
         * ShopSelectionFragment's index in OnboardingPagerAdapter. It stays 1 because the optional
         * step comes after it.
         */
        private const val SHOP_STEP = 1
    }
}
