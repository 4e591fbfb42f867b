/*
 * View model that merges five StatusManager LiveData sources into one Unit signal, so a single
 * observer is notified whenever connectivity, Ably, shop readiness, pairing or NFC state changes.
 */
package com.lorrerio.restlibrary.communications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

class StatusDialogViewModel: ViewModel() {

    private val _triggerGlobalInfoUpdate = MediatorLiveData<Unit>()

    val triggerGlobalInfoUpdate: LiveData<Unit>
        get() = _triggerGlobalInfoUpdate

    init {
        // Sources are watched only while triggerGlobalInfoUpdate has an active observer; each
        // source's current value fires once when watching begins.
        _triggerGlobalInfoUpdate.addSource(StatusManager.isInternetAvailable) {
            _triggerGlobalInfoUpdate.value = Unit
        }

        _triggerGlobalInfoUpdate.addSource(StatusManager.isAblyConnected) {
            _triggerGlobalInfoUpdate.value = Unit
        }

        _triggerGlobalInfoUpdate.addSource(StatusManager.isShopReady) {
            _triggerGlobalInfoUpdate.value = Unit
        }

        _triggerGlobalInfoUpdate.addSource(StatusManager.isPaired) {
            _triggerGlobalInfoUpdate.value = Unit
        }

        _triggerGlobalInfoUpdate.addSource(StatusManager.isNfc) {
            _triggerGlobalInfoUpdate.value = Unit
        }
    }
}
