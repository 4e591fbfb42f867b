/*
 * Finishes the gift card flow once its receipt is posted. It reloads the handler's user from
 * CurrentUser and broadcasts ACTION_CURR_USER_UPDATED locally. It then sends a receipt-created
 * event, flagged as coming from a gift card, carrying the user's coins and the gift card amount.
 * On failure, hideLayout runs at once, the error code is sent as JSON and a generic toast is
 * posted.
 */
package com.lorrerio.attivitapp_smartphone

import android.content.Intent
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.utils.GenericCallback

internal class GiftcardReceiptCallback(private val handler: CoinsHandler, private val giftcard: WalletGiftcardPost): GenericCallback<ReceiptResponse>  {
    override fun success(obj: ReceiptResponse) {
        handler.user = CurrentUser.getInstance()
        val intent = Intent("ACTION_CURR_USER_UPDATED")
        LocalBroadcastManager.getInstance(handler.mContext!!).sendBroadcast(intent)

        // Coins are read from the user loaded at the top of success, so that assignment must stay
        // first.
        val receiptResponse = ReceiptResponse(handler.user!!.coins, giftcard.amount.toDouble())
        receiptResponse.is_from_giftcard = true
        SmartphoneDataHandler.getInstance().sendReceiptCreated(receiptResponse)
    }

    override fun failure(error_code: Int, message: String) {
        handler.mHandler!!.removeCallbacks(handler.hideLayout)
        handler.mHandler!!.post(handler.hideLayout)
        SmartphoneDataHandler.getInstance().sendData(Gson().toJson(GenericError<Any>(error_code)))
        // Here the toast is posted to the handler's Handler, whereas GiftcardCallback shows its
        // toast directly.
        handler.mHandler!!.post { Toast.makeText(handler.mContext, R.string.error_generic, Toast.LENGTH_LONG).show() }
    }
}
