/*
 * Keeps app-wide state in memory as private MutableLiveData fields, each exposed read-only to
 * observers. Writers call the update methods, and most of them post a value only when it differs
 * from the one already applied. A pending postValue is not yet visible in that check.
 * updateCurrentShop drives other fields: a null shop clears ready and paired, and a shop can set
 * floating windows. Token and id come from the in-memory shop first, then from the default
 * SharedPreferences.
 */
package com.lorrerio.restlibrary.communications

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.utils.Logger

/**
 * Stato app-wide tenuto in memoria: i writer aggiornano tramite i metodi update*, i reader
 * osservano i LiveData esposti.
 */
object StatusManager {

    /**
     * Each private mutable field backs the public LiveData below it, so only this object can write
     * values.
     */
    private val _currentShopData = MutableLiveData<CurrentShop?>()
    val currentShopData: LiveData<CurrentShop?> = _currentShopData

    private val _isShopReady = MutableLiveData<Boolean>()
    val isShopReady: LiveData<Boolean> = _isShopReady

    private val _isInternetAvailable = MutableLiveData<Boolean>()
    val isInternetAvailable: LiveData<Boolean> = _isInternetAvailable

    private val _isPreviousAuthenticated = MutableLiveData<Boolean>()
    val isPreviousAuthenticated: LiveData<Boolean> = _isPreviousAuthenticated

    private val _isOnboardingFinished = MutableLiveData<Boolean>()
    val isOnboardingFinished: LiveData<Boolean> = _isOnboardingFinished

    private val _isPaired = MutableLiveData<Boolean>()
    val isPaired: LiveData<Boolean> = _isPaired

    private val _isAblyConnected = MutableLiveData<Boolean>()
    val isAblyConnected: LiveData<Boolean> = _isAblyConnected

    private val _isNfc = MutableLiveData<Boolean>()
    val isNfc: LiveData<Boolean> = _isNfc

    private val _isFloatingWindows = MutableLiveData<Boolean>()
    val isFloatingWindows: LiveData<Boolean> = _isFloatingWindows

    fun updateCurrentShop(newShop: CurrentShop?) {
        // On the main thread the value is set at once, so getToken and getId see the new shop
        // straight away; other threads post it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _currentShopData.value = newShop
        } else {
            _currentShopData.postValue(newShop)
        }
        // Only the device whose id matches the current device sets floating windows, and only once
        // onboarding is finished (a null flag counts as not finished); if several devices match,
        // the last one posted wins.
        newShop?.let { shop ->
            shop.devices.forEach {
                if (it.device_id == CurrentDevice.getInstance().device_id
                    && isOnboardingFinished.value == true
                ) {
                    updateIsFloatingWindows(it.is_floating_windows == true)
                }
            }
        } ?: run {
            // A null shop resets ready and paired but leaves NFC and floating windows as they are.
            updateIsShopReady(false)
            updateIsPaired(false)
        }
    }

    fun updateIsPaired(isPaired: Boolean) {
        // Posts only on change, so observers are not woken by repeated equal values.
        if (_isPaired.value != isPaired) {
            _isPaired.postValue(isPaired)
        }
    }

    fun updateIsShopReady(isShopReady: Boolean) {
        if (_isShopReady.value != isShopReady) {
            _isShopReady.postValue(isShopReady)
            // Becoming ready re-applies the current NFC value so the shop's without_nfc flag takes
            // effect, e.g. isNfc true with without_nfc true posts false.
            if (isShopReady) updateIsNfc(isNfc.value == true)
        }
    }

    fun updateIsInternetAvailable(isInternetAvailable: Boolean) {
        if (_isInternetAvailable.value != isInternetAvailable) {
            _isInternetAvailable.postValue(isInternetAvailable)
        }
    }

    fun updateIsAblyConnected(isAblyConnected: Boolean) {
        if (_isAblyConnected.value != isAblyConnected) {
            _isAblyConnected.postValue(isAblyConnected)
        }
    }

    fun updateIsOnboardingFinished(isOnboardingFinished: Boolean) {
        if (_isOnboardingFinished.value != isOnboardingFinished) {
            // Set at once on the main thread, so OnBoardingActivity's reset is seen by the
            // observer it attaches right after.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                _isOnboardingFinished.value = isOnboardingFinished
            } else {
                _isOnboardingFinished.postValue(isOnboardingFinished)
            }
        }
    }

    fun updateIsNfc(isNfc: Boolean) {
        // Only an explicit without_nfc true forces false; a null shop or a null flag lets the
        // requested value through.
        val isNfcToUpload = if (_currentShopData.value?.without_nfc == true) false else isNfc
        if (_isNfc.value != isNfcToUpload) {
            _isNfc.postValue(isNfcToUpload)
        }
    }

    fun updateIsFloatingWindows(isFloatingWindows: Boolean) {
        if (_isFloatingWindows.value != isFloatingWindows) {
            Logger.info("StatusManager updateIsFloatingWindows $isFloatingWindows")
            _isFloatingWindows.postValue(isFloatingWindows)
        }
    }

    /**
     * Verità autenticazione, dalla memoria con fallback al token persistito; aggiorna anche
     * isPreviousAuthenticated.
     */
    @JvmStatic
    fun isAuthenticated(context: Context): Boolean {
        // Any non-empty token, from memory or preferences, counts as authenticated.
        val authenticated = getToken(context).isNotEmpty()
        if (_isPreviousAuthenticated.value != authenticated) {
            _isPreviousAuthenticated.postValue(authenticated)
        }
        return authenticated
    }

    @JvmStatic
    fun getToken(context: Context): String {
        val value = _currentShopData.value
        // The in-memory token is used only when it is non-empty; otherwise the stored "token"
        // preference is used, with an empty string when it is missing.
        if (value != null && !value.token.isNullOrEmpty()) return value.token!!
        return PreferenceManager.getDefaultSharedPreferences(context).getString("token", "")!!
    }

    @JvmStatic
    fun getId(context: Context): String {
        val value = _currentShopData.value
        // The in-memory id is chosen by checking the token, not the id, so an empty token falls
        // back to the stored "id" even when the shop has one.
        if (value != null && !value.token.isNullOrEmpty()) return value.id
        return PreferenceManager.getDefaultSharedPreferences(context).getString("id", "")!!
    }

    @JvmStatic
    fun getCurrentCovers(context: Context): Array<String?> {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing count gives 0 and an empty array; entries are read from keys "covers0" up to
        // the count minus one.
        val lenght = prefs.getInt("coversLenght", 0)
        val covers = arrayOfNulls<String>(lenght)
        for (i in 0 until lenght) {
            // The default is the slot's current null, so a missing entry stays null.
            covers[i] = prefs.getString("covers$i", covers[i])
        }
        return covers
    }
}
