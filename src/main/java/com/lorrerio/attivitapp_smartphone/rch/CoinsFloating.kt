/*
 * On creation it inflates the coin layout under the app theme and sizes the window from the shop's
 * mode. It then binds CoinsHandler to the layout, with the service itself as the third argument,
 * and calls the handler's onResume once. Each start command hands any subscription, giftcard or
 * wallet amount in the intent to that same handler before the start goes on to the base class.
 * onDestroy releases the handler before the base teardown.
 */
package com.lorrerio.attivitapp_smartphone.rch

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.lorrerio.attivitapp_smartphone.CoinsHandler
import com.lorrerio.attivitapp_smartphone.R
import com.lorrerio.attivitapp_smartphone.databinding.AddCoinsRchBinding
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.WalletGiftcardPost

/**
 * The coin keypad as a floating window in cash-register mode, run by CoinsHandler like
 * CoinsActivity; a subscription, wallet top-up or giftcard that opened it is handed on.
 */
class CoinsFloating : RchFloatinService() {
    private val rch_sizes = arrayOf(520, 720, 0, 0)
    private val non_rch_sizes = arrayOf(400, 600, 0, 0)
    private val coinsHandler = CoinsHandler()

    override fun onCreate() {
        super.onCreate()
        val inflater = LayoutInflater.from(ContextThemeWrapper(visualContext ?: this, R.style.AppTheme))
        val layout = AddCoinsRchBinding.inflate(inflater).root
        // A null shop, or one whose is_rch is not true, gets the 400 by 600 size.
        attachView(if (StatusManager.currentShopData.value?.is_rch == true) rch_sizes else non_rch_sizes, layout)
        coinsHandler.setViews(this, layout, this)
        // A service has no resume callback, so the handler's onResume runs once, at creation.
        coinsHandler.onResume()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            (intent.getSerializableExtra("subscription_received") as SubscriptionProduct?)?.let {
                coinsHandler.subscriptionArrived(it)
            }
            (intent.getSerializableExtra("giftcard") as WalletGiftcardPost?)?.let {
                coinsHandler.walletGiftcardArrived(it)
            }
            // hasExtra is checked because 0 is also the default: an intent without the extra sends
            // nothing, while an explicit 0 still reaches walletArrived.
            if (intent.hasExtra("wallet_amount")) {
                coinsHandler.walletArrived(intent.getIntExtra("wallet_amount", 0), null)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        coinsHandler.onDestroy()
        super.onDestroy()
    }
}
