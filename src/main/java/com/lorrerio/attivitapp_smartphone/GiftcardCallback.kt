/*
 * After the gift card is created, reports it to the smartphone data channel. After a 4.5 second
 * delay on the handler's Handler, it posts a receipt for the gift card amount built from the
 * handler's user, and GiftcardReceiptCallback handles the reply. On failure, hideLayout is run
 * straight away, the error code is sent as JSON and a toast is shown.
 */
package com.lorrerio.attivitapp_smartphone

import android.widget.Toast
import com.google.gson.Gson
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.utils.GenericCallback

internal class GiftcardCallback(private val giftcard: WalletGiftcardPost, private val handler: CoinsHandler) : GenericCallback<GenericError<*>> {
    override fun success(obj: GenericError<*>?) {
        SmartphoneDataHandler.getInstance().sendWalletGiftcardCreated(giftcard)
        handler.mHandler!!.postDelayed({
            // pass_content is sent only when the user has a pass_object; otherwise null is sent.
            val pass = if (handler.user!!.pass_object != null) handler.user!!.pass_object.pass_content else null
            val rp = ReceiptPost(
                handler.user!!.id, giftcard.amount.toDouble(), handler.user!!.pass, pass,
                handler.user!!.isFrom_qr_code, false, false, handler.user!!.isFrom_scan,
                handler.user!!.isFrom_numpad)
            rp.setFrom_giftcard(true)
            RestClient.getInstance().postReceipts(rp, GiftcardReceiptCallback(handler, giftcard))
            }, 4500)
    }

    override fun failure(error_code: Int, message: String?) {
        // Cancelling first drops any pending hideLayout post, so it runs once, without waiting for
        // an earlier delay.
        handler.mHandler!!.removeCallbacks(handler.hideLayout)
        handler.mHandler!!.post(handler.hideLayout)
        SmartphoneDataHandler.getInstance().sendData(Gson().toJson(GenericError<Any>(error_code)))
        // Code 409 shows the NFC gift card message, and any other code shows the generic error.
        val resourceId = if (error_code == 409) R.string.error_giftcard_nfc else R.string.error_generic
        Toast.makeText(handler.mContext, resourceId, Toast.LENGTH_LONG).show()
    }
}
