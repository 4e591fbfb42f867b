/*
 * Runs after a subscription is created. It reports the subscription to the smartphone data channel
 * and records its id on CurrentUser. It then calls handler.handleSubscription, which runs after
 * the id has been added.
 */
package com.lorrerio.attivitapp_smartphone

import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.SubscriptionProductPost

internal class SubscriptionCreatedRunnable(private val subPP: SubscriptionProductPost, private val handler: CoinsHandler) : Runnable {
    override fun run() {
        SmartphoneDataHandler.getInstance().sendSubscriptionCreated(subPP)
        CurrentUser.getInstance()!!.addNewSubscription_products(subPP.subscription_id)
        handler.handleSubscription()
    }

}
