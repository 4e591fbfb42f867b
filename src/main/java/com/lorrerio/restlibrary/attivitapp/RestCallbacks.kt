package com.lorrerio.restlibrary.attivitapp

import com.google.gson.Gson
import com.lorrerio.restlibrary.communications.DataActionHandler
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.CurrentStatistic
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.DeliverPairingCodeResponse
import com.lorrerio.restlibrary.model.DevicePairingRequestResponse
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.LoginUser
import com.lorrerio.restlibrary.model.PartialStatistic
import com.lorrerio.restlibrary.model.Product
import com.lorrerio.restlibrary.model.Receipt
import com.lorrerio.restlibrary.model.RegisterTablet
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.Token
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.model.addShopPrizes
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a Retrofit answer on to a GenericCallback: the body on success, the HTTP status on an
 * error answer, and a null code when the request could not be made.
 */
open class RestCallback<T>(private val callback: GenericCallback<in T>?) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // A successful status with an empty body, such as a 204, is treated as a failure with that
        // status.
        if (response.isSuccessful && body != null) {
            // Client state is stored before the caller is told of the success.
            onSuccess(body)
            callback?.success(body)
        } else {
            Logger.info("${call.request().url} failed with ${response.code()}")
            callback?.failure(response.code(), response.message())
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        Logger.info("${call.request().url} failed: ${t.message}")
        // The null code tells a failed request apart from an HTTP error answer.
        callback?.failure(null, t.message)
    }

    /** What the client keeps of a body before the caller gets it. */
    protected open fun onSuccess(body: T) {}
}

class FindAdminCallback(callback: GenericCallback<LoginUser>) : RestCallback<LoginUser>(callback)

/**
 * A new session was granted, so a session lost earlier no longer blocks the client.
 */
class PostAuthenticateCallback(callback: GenericCallback<Token>) : RestCallback<Token>(callback) {
    override fun onSuccess(body: Token) {
        // The lost-session state is cleared before the caller receives the token.
        RestClient.resetAuthenticationLostState()
    }
}

class RequestDevicePairingCallback(callback: GenericCallback<DevicePairingRequestResponse>) :
    RestCallback<DevicePairingRequestResponse>(callback)

class DeliverPairingCodeCallback(callback: GenericCallback<DeliverPairingCodeResponse>) :
    RestCallback<DeliverPairingCodeResponse>(callback)

class GetSearchUserByPhoneCallback(callback: GenericCallback<CurrentUser>) : RestCallback<CurrentUser>(callback)

class GetSearchUserByEmailCallback(callback: GenericCallback<CurrentUser>) : RestCallback<CurrentUser>(callback)

/**
 * A found customer goes through the data handler as a user sent by the tablet would.
 */
class GetSearchUserCallback(private val dataActionHandler: DataActionHandler?) : RestCallback<CurrentUser>(null) {
    override fun onSuccess(body: CurrentUser) {
        dataActionHandler?.isUser(Gson().toJsonTree(body).asJsonObject, null)
    }
}

/**
 * The shop's products (its prizes) replace those of the current shop.
 */
class GetProductsCallback(callback: GenericCallback<List<Product>>) : RestCallback<List<Product>>(callback) {
    override fun onSuccess(body: List<Product>) {
        // With no current shop, the products only reach the caller.
        StatusManager.currentShopData.value?.let { shop ->
            shop.products?.clear()
            shop.addShopPrizes(body)
        }
    }
}

class GetSubscriptionProductsCallback(callback: GenericCallback<List<SubscriptionProduct>>) :
    RestCallback<List<SubscriptionProduct>>(callback) {
    override fun onSuccess(body: List<SubscriptionProduct>) {
        // Replaces the whole list; nothing happens without a current shop.
        StatusManager.currentShopData.value?.subscription_products = body
    }
}

/**
 * The month's statistics go to CurrentStatistic, to the caller and to the stats listener.
 */
class PartialStatisticCallback(private val callback: GenericCallback<PartialStatistic>?, private val client: RestClient) :
    RestCallback<PartialStatistic>(callback) {
    override fun onSuccess(body: PartialStatistic) {
        CurrentStatistic.getInstance().setPartialStatistic(body)
        // Order: CurrentStatistic first, then the stats listener, then the caller from onResponse.
        client.mPartialStatisticGenericCallback?.success(body)
    }
}

class CurrentUserCallback(private val registerTablet: RegisterTablet, callback: GenericCallback<GenericError<CurrentUser>>) :
    RestCallback<GenericError<CurrentUser>>(callback)

/**
 * The in-projection lets a GenericCallback<GenericError<*>> receive GenericError<Any>.
 */
class PostReplacePassCallback(callback: GenericCallback<GenericError<*>>) : RestCallback<GenericError<Any>>(callback)

class PostGiftcardPassCallback(callback: GenericCallback<GenericError<*>>) : RestCallback<GenericError<Any>>(callback)

class GetWalletHistoryCallback(callback: GenericCallback<List<Receipt>>) : RestCallback<List<Receipt>>(callback)

class PostWalletCallback(callback: GenericCallback<WalletUser>) : RestCallback<WalletUser>(callback)

class PostWalletGiftcardCallback(callback: GenericCallback<GenericError<*>>) : RestCallback<GenericError<Any>>(callback)

class PostUserSyncCallback(callback: GenericCallback<GenericError<*>>) : RestCallback<GenericError<Any>>(callback)

/**
 * No caller is told the result; only a failure is logged.
 */
class PostWalletEmailCallback : RestCallback<GenericError<Any>>(null)

/**
 * No caller is told the result; only a failure is logged.
 */
class PostDeviceCallback : RestCallback<Token>(null)

/**
 * The ping job's outcome is only logged.
 */
class PingJobCallback : GenericCallback<Void> {
    override fun success(`object`: Void?) {
        Logger.debug("ping sent")
    }

    override fun failure(error_code: Int?, message: String?) {
        Logger.info("ping failed: $error_code $message")
    }
}

/**
 * The event job's outcome is only logged.
 */
class EventJobCallback : GenericCallback<GenericError<*>> {
    override fun success(`object`: GenericError<*>?) {
        Logger.debug("event queued")
    }

    override fun failure(error_code: Int?, message: String?) {
        Logger.info("event failed: $error_code $message")
    }
}
