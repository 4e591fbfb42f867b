/*
 * The view is bound to CoinsHandler with no third argument. Each resume calls the handler's
 * onResume and registers with SmartphoneDataHandler, and each pause unregisters, so the activity
 * is registered only while resumed. The request extras in the starting intent are read on the
 * first resume that is not finishing. They are applied in this order: subscription, wallet amount,
 * giftcard.
 */
package com.lorrerio.attivitapp_smartphone.ui

import android.os.Bundle
import com.lorrerio.attivitapp_smartphone.CoinsHandler
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.attivitapp_smartphone.databinding.AddCoinsBinding
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.WalletGiftcardPost

/**
 * The coin screen for the current customer: CoinsHandler runs it; a subscription, wallet top-up
 * or giftcard request that started it is handed on once the customer is shown.
 */
class CoinsActivity : BaseActivity() {
    private val coinsHandler = CoinsHandler()
    /**
     * Keeps the starting request from being applied again on later resumes, such as when the
     * customer comes back from another screen.
     */
    private var requestHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = AddCoinsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        coinsHandler.setViews(this, binding.root, null)
    }

    override fun onResume() {
        super.onResume()
        coinsHandler.onResume()
        SmartphoneDataHandler.getInstance().registerActivity(this)
        // A finishing activity skips the request and leaves the flag unset.
        if (!requestHandled && !isFinishing) {
            requestHandled = true
            (intent.getSerializableExtra("subscription_prod") as SubscriptionProduct?)?.let {
                coinsHandler.subscriptionArrived(it)
            }
            // hasExtra is checked because 0 is also the default, so only an intent that carries
            // the amount calls walletArrived.
            if (intent.hasExtra("wallet_amount")) {
                coinsHandler.walletArrived(intent.getIntExtra("wallet_amount", 0), null)
            }
            (intent.getSerializableExtra("giftcard") as WalletGiftcardPost?)?.let {
                coinsHandler.walletGiftcardArrived(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        SmartphoneDataHandler.getInstance().unregisterActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The handler is released after the base teardown.
        coinsHandler.onDestroy()
    }
}
