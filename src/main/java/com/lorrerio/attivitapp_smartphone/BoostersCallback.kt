/*
 * On success, updates the handler's multiple-boosters state from the shop data, then re-runs
 * handleAccrediterai with the handler's current input. Failures do nothing.
 */
package com.lorrerio.attivitapp_smartphone

import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.utils.GenericCallback

internal class BoostersCallback(
    private val handler: CoinsHandler,
    private val currentShopData: CurrentShop
) : GenericCallback<Any> {
    override fun success(result: Any?) {
        handler.handleMultipleBoostersClick(currentShopData.hasEnabledBoosters())
        handler.handleAccrediterai(handler.inStr)
    }

    override fun failure(error_code: Int?, message: String?) {
        //TODO gestire?
    }

}
