/*
 * After the wallet is created, all the work runs on the handler's Handler. It runs hideLayout,
 * reports the new wallet, and stores the balance, expiry and temporary_disabled flag on
 * CurrentUser. It then redraws the wallet widgets through Utils.handleWallet. On failure,
 * hideLayout runs at once, an error flag is sent as JSON and a generic toast is shown.
 */
package com.lorrerio.attivitapp_smartphone

import android.widget.CompoundButton
import android.widget.Toast
import com.google.gson.Gson
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.utils.GenericCallback

internal class WalletCallback(private val handler: CoinsHandler) : GenericCallback<WalletUser> {
    override fun success(wu: WalletUser) {
        handler.mHandler!!.post {
            // Cancelling first drops any pending hideLayout post, so it runs once.
            handler.mHandler!!.removeCallbacks(handler.hideLayout)
            handler.mHandler!!.post(handler.hideLayout)
            SmartphoneDataHandler.getInstance().sendWalletCreated(wu)
            val cu = CurrentUser.getInstance()
            cu!!.addNewOrUpdateWallet(wu.current_balance, wu.expire_at)
            // temporary_disabled is copied after addNewOrUpdateWallet so it lands on that wallet.
            // If getWallet returns null, the assignment is skipped.
            CurrentUser.getInstance()!!.getWallet()?.temporary_disabled = wu.temporary_disabled
            // walletU is read back from CurrentUser, so it reflects the values just stored rather
            // than the raw WalletUser.
            handler.walletU = CurrentUser.getInstance()!!.getWallet()
            handler.wallet_switch!!.setTag(null)
            Utils.handleWallet(
                handler.mContext, handler.walletU, handler.wallet_layout!!,
                handler.subscription_items_layout, handler.wallet_balance!!, handler.wallet_switch!!,
                CompoundButton.OnCheckedChangeListener {
                    // Toggling the wallet switch re-runs handleAccrediterai with the handler's
                    // current input.
                    _, _ -> handler.handleAccrediterai(handler.inStr)
                },
                handler.wallet_alert!!,
                null
            )
        }
    }

    override fun failure(error_code: Int, message: String) {
        handler.mHandler!!.removeCallbacks(handler.hideLayout)
        handler.mHandler!!.post(handler.hideLayout)
        SmartphoneDataHandler.getInstance().sendData(Gson().toJson(GenericError<Any>(true)))
        Toast.makeText(handler.mContext, R.string.error_generic, Toast.LENGTH_LONG).show()
    }
}
