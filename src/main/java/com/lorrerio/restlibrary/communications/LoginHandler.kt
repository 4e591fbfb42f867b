/*
 * Restores an authenticated session and loads the shop. getShop reads the stored JWT, refreshes it
 * when the x-ably-token claim is missing, fetches the shop and passes a Token to shopGet, which on
 * the main thread observes currentShopData and copies the token into CurrentShop. A non-null shop
 * starts getShopDetails, which loads products and related data, reports the Ably token to the
 * external callback and drops both observers. Failed shop and product fetches are retried on the
 * main looper after a backoff delay, one pending retry of each kind, and regained connectivity
 * restarts the chain when auto was set.
 */
package com.lorrerio.restlibrary.communications

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Observer

import com.auth0.android.jwt.JWT
import com.lorrerio.restlibrary.attivitapp.RestClient
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager
import com.lorrerio.restlibrary.model.Cover
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.Product
import com.lorrerio.restlibrary.model.RefreshToken
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.Token
import com.lorrerio.restlibrary.utils.CustomBackOff
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Created only through getInstance; auto decides whether regained connectivity starts getShop.
 */
class LoginHandler private constructor(private val mContext: Application, auto: Boolean) {
    /**
     * Set by setAuthCallback; receives the Ably token on success, and error codes and retry delays
     * on failure.
     */
    private var externalCallback: GenericCallback<String>? = null
    private var ablyToken: String? = null
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Replaced by getShop(true); every failure path takes its retry delay from nextDelay.
     */
    var customBackoff = CustomBackOff(1000, 5000)

    /**
     * Registered in shopGet; a null shop is ignored, a non-null one starts loading products.
     */
    private val shopObserver = Observer<CurrentShop?>{ shop ->
        when (shop != null) {
            true -> getShopDetails(shop)
            else -> {}
        }
    }

    /**
     * Reacts only to true and only when auto is set, calling getShop(true) so the backoff starts
     * over.
     */
    private val internetObserver = Observer<Boolean>{ isInternetAvailable ->
        when ((isInternetAvailable == true) && auto) {
            true -> getShop(true)
            else -> {}
        }
    }

    /**
     * Keeps refreshTokenAbly to one refresh at a time; cleared on both success and failure.
     */
    private var isRefreshingToken = false

    /**
     * The one pending retry of getShopDetails, so chains started by repeated reconnects share it.
     */
    private var shopDetailsRetry: Runnable? = null

    init {

        // observeForever must run on the main thread, so the first getInstance call has to come
        // from it.
        StatusManager.isInternetAvailable.observeForever(internetObserver)
    }

    private fun getShopDetails(currentShop: CurrentShop) {
        val restClient = RestClient.getInstance()
        restClient.getProducts(false, object : GenericCallback<List<Product>> {
            // Products loaded: covers and subscription products are requested without waiting for
            // them, then success is reported and observation stops.
            override fun success(prizes: List<Product>) {
                // Get the current shop covers
                restClient.getTabletCovers(object: GenericCallback<List<Cover>>{
                    override fun success(covers: List<Cover>) {
                        // Shop readiness is flagged only once covers load; a covers failure leaves
                        // it unchanged.
                        StatusManager.updateIsShopReady(true)
                    }

                    override fun failure(error_code: Int?, message: String?) {}

                })

                // Get the subscription products if the shop has a subscription
                val shop = StatusManager.currentShopData.value!!

                if (shop.has_subscription) {
                    restClient.getSubscriptionProducts(object: GenericCallback<List<SubscriptionProduct>>{
                        override fun success(objects: List<SubscriptionProduct>) {
                        }

                        override fun failure(error_code: Int?, message: String?) {

                        }

                    })
                }

                // Reports the Ably token last extracted in getShop, refreshTokenAbly or
                // postAuthCalback.
                externalCallback?.success(ablyToken)

                RestQueuePersistManager.getInstance(mContext).addUsersIndex()

                // With both observers removed, later connectivity changes or shop updates no
                // longer restart the loading chain.
                StatusManager.isInternetAvailable.removeObserver(internetObserver)

                StatusManager.currentShopData.removeObserver(shopObserver)

            }

            override fun failure(error: Int?, message: String?) {
                Logger.info("""externalCallback 1 error=${error}""")
                externalCallback?.failure(error, "")
                val delay = customBackoff.nextDelay
                Logger.info("""externalCallback 1 delay=${delay}""")
                // Example: error 503 reports 503 and then the backoff delay through failure; 404,
                // 401 or 500 report only the code. Either way a retry is scheduled below.
                if(externalCallback != null && (error == null
                            || (error != 404
                            && error != 401
                            && error != 500)))
                {
                    externalCallback?.failure(delay, "")
                }
                // Retries forever with the backoff delay until products load; a retry already
                // pending is replaced, so only one is queued.
                shopDetailsRetry?.let { mHandler.removeCallbacks(it) }
                shopDetailsRetry = Runnable { getShopDetails(currentShop) }
                mHandler.postDelayed(shopDetailsRetry!!, delay.toLong())
            }
        })
    }

    /**
     * Used to get the shop details through the internet
     */
    fun getShop(reset_cbo: Boolean) {
        // True from the internet observer; internal retries pass false so the current backoff
        // sequence continues.
        if (reset_cbo){
            customBackoff = CustomBackOff(1000, 5000)
        }
        // Without stored authentication the caller only gets 401 and no retry is scheduled.
        if (StatusManager.isAuthenticated(mContext)) {
            var strToken = StatusManager.getToken(mContext)
            // Grab the specific Ably token from the jwt
            val jwt = JWT(strToken!!)
            // A token without the claim is refreshed first; getShop runs again from the refresh
            // success path.
            ablyToken = jwt.getClaim("x-ably-token").asString()
            when(ablyToken == null){
                true -> {
                    refreshTokenAbly()
                    return
                }
                else ->{}
            }
            RestClient.getInstance().getShop(object : Callback<CurrentShop> {

                override fun onResponse(call: Call<CurrentShop>, response: Response<CurrentShop>) {
                    if (response.isSuccessful) {
                        // If the stored token changed meanwhile, use the new one
                        if (strToken != StatusManager.getToken(mContext)){
                            strToken = StatusManager.getToken(mContext)
                            // Grab the specific Ably token from the jwt
                            val jwt = JWT(strToken!!)
                            ablyToken = jwt.getClaim("x-ably-token").asString()
                        }

                        val currentShop = response.body()!!

                        // The refresh token is read from CurrentShop storage; is_fun and
                        // is_christmas are asserted non-null.
                        val token = Token(strToken as String, CurrentShop.getRefresh_token(mContext), currentShop, currentShop.is_fun!!, currentShop.is_christmas!!)

                        shopGet(token)
                    } else {
                        // Non-successful responses go through postAuthCalback.failure, which
                        // schedules getShop again.
                        postAuthCalback.failure(response.code(), "")
                    }
                }

                override fun onFailure(call: Call<CurrentShop>, t: Throwable) {
                    // A network failure has no status code, so it counts as retryable and also
                    // triggers a connectivity check.
                    postAuthCalback.failure(null, "")

                    // Informo del possibile errore
                    NetworkInfos.getInstance().performManualInternetCheckWithOkHttp()
                }
            })
        } else {
            Logger.info("LoginHandler cannot restore authentication without a token")
            externalCallback?.failure(401, "Not authenticated")
        }
    }

    private fun refreshTokenAbly() {
        if (isRefreshingToken) {
            Logger.info("refreshTokenAbly already in progress")
            return
        }
        isRefreshingToken = true

        RestClient.getInstance().refreshTokenAbly(object : GenericCallback<RefreshToken> {
            override fun success(token: RefreshToken) {
                isRefreshingToken = false
                // Lost authentication is reported as 401 through postAuthCalback, which still
                // schedules a getShop retry.
                if (RestClient.isAuthenticationLost()) {
                    postAuthCalback.failure(401, "Not authenticated")
                    return
                }

                // The refreshed tokens are read back from storage, not from the response object.
                val refreshedToken = StatusManager.getToken(mContext)
                val refreshToken = CurrentShop.getRefresh_token(mContext)
                if (refreshedToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) {
                    postAuthCalback.failure(null, "Refresh token response incomplete")
                    return
                }

                val ably = JWT(refreshedToken).getClaim("x-ably-token").asString()
                if (ably.isNullOrEmpty()) {
                    postAuthCalback.failure(null, "Refresh token missing Ably token")
                    return
                }

                this@LoginHandler.ablyToken = ably
                // Passes false so the running backoff sequence is kept.
                getShop(false)
            }

            override fun failure(error_code: Int?, message: String?) {
                isRefreshingToken = false
                postAuthCalback.failure(error_code, message)
            }

        })
    }

    /**
     * Shared failure handler for the shop fetch and the token refresh; success takes a Token
     * obtained elsewhere and continues as if the shop had been fetched.
     */
    var postAuthCalback: GenericCallback<Token> = object : GenericCallback<Token> {
        // Held as one instance so removeCallbacks in failure cancels the pending retry before a
        // new one is posted.
        val postAuthRun = Runnable {
            getShop(false)
        }

        override fun success(token: Token) {
            // Grab the specific Ably token from the jwt
            val jwt = JWT(token.token)
            ablyToken = jwt.getClaim("x-ably-token").asString()

            shopGet(token)
        }

        override fun failure(error_code: Int?, message: String?) {
            Logger.info("""externalCallback 2 error_code=${error_code}""")
            externalCallback?.failure(error_code, "")
            val delay = customBackoff.nextDelay
            Logger.info("""externalCallback 2 delay=${delay}""")
            if(externalCallback != null && (error_code == null
                        || (error_code != 404
                        && error_code != 401
                        && error_code != 500)))
            {
                externalCallback?.failure(delay, "")
            }

            mHandler.removeCallbacks(postAuthRun)
            mHandler.postDelayed(postAuthRun, delay.toLong())
        }
    }

    /**
     * Posted to the main looper because observeForever requires the main thread; registering first
     * also delivers any shop already present in currentShopData.
     */
    fun shopGet(token: Token) {
        mHandler.post(Runnable {
            StatusManager.currentShopData.observeForever(shopObserver)

            // Copy the token data into the current shop
            CurrentShop.copy(mContext.applicationContext as Application, token, true)
        })
    }

    companion object {
        // Singleton
        private var instance: LoginHandler? = null

        @JvmStatic
        fun getInstance(context: Context, auto: Boolean = false): LoginHandler {
            if (instance == null) {
                instance = LoginHandler(context.applicationContext as Application, auto)
            }
            return instance!!
        }
    }

    /**
     * Replaces any earlier callback; only the latest one receives results.
     */
    fun setAuthCallback(callback: GenericCallback<String>) {
        externalCallback = callback
    }
}
