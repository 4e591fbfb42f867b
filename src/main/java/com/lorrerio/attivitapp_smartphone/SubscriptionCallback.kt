/*
 * On success, posts SubscriptionCreatedRunnable to the handler's Handler so the follow-up runs
 * there. On failure, sends an error flag as JSON and posts a generic error toast.
 */
package com.lorrerio.attivitapp_smartphone

import android.widget.Toast
import com.google.gson.Gson
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.SubscriptionProductPost
import com.lorrerio.restlibrary.utils.GenericCallback

internal class SubscriptionCallback(private val handler: CoinsHandler, private val subPP: SubscriptionProductPost): GenericCallback<GenericError<*>> {
    override fun success(obj: GenericError<*>?) {
        handler.mHandler!!.post(
            SubscriptionCreatedRunnable(
                subPP,
                handler
            )
        )
    }

    override fun failure(error_code: Int?, message: String?) {
        // The error is built from true, not from error_code, so the code is not forwarded.
        SmartphoneDataHandler.getInstance().sendData(Gson().toJson(GenericError<Any>(true)))
        handler.mHandler!!.post { Toast.makeText(handler.mContext, R.string.error_generic, Toast.LENGTH_LONG).show() }
    }
}
