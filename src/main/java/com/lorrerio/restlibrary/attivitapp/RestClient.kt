/*
 * RestClient is a process-wide client for the shop backend, built on Retrofit and OkHttp and
 * created once by init, which stores the Application and builds the shared RestService. Most
 * methods read the access token and shop id from StatusManager and send the id as "sid:"+id. Calls
 * take one of three forms: enqueued at once with a callback adapter, returned as an unsent Call
 * (mostly the *Http variants), or wrapped in a job and handed to RestQueuePersistManager. Every
 * request passes through tokenInterceptor. On a 401 it either flags the session as lost or
 * refreshes the token under refreshLock and retries. The same lock and the same once-only
 * authFailureNotified flag are shared with refreshTokenAbly and refreshTokenAblySync.
 */
package com.lorrerio.restlibrary.attivitapp

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.auth0.android.jwt.JWT
import com.lorrerio.restlibrary.LorrerioParams
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostBirthdayJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostEventJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostPingJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostPrizeJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostPromoJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostReceiptsJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostRightRedeemJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostSubscriptionJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostUpdateAppJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.PostUserJob
import com.lorrerio.restlibrary.attivitapp.httpQueue.RestQueuePersistManager
import com.lorrerio.restlibrary.attivitapp.realm.RealmManager
import com.lorrerio.restlibrary.communications.DataActionHandler
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.model.AttivitappAuthPost
import com.lorrerio.restlibrary.model.AuthFailureReason
import com.lorrerio.restlibrary.model.ChangeBirthday
import com.lorrerio.restlibrary.model.Cover
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentStatistic
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.DeliverPairingCodePost
import com.lorrerio.restlibrary.model.DeliverPairingCodeResponse
import com.lorrerio.restlibrary.model.DevicePairingRequestPost
import com.lorrerio.restlibrary.model.DevicePairingRequestResponse
import com.lorrerio.restlibrary.model.FixedShop
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.GiftcardPass
import com.lorrerio.restlibrary.model.Logcat
import com.lorrerio.restlibrary.model.LoginUser
import com.lorrerio.restlibrary.model.PartialStatistic
import com.lorrerio.restlibrary.model.Ping
import com.lorrerio.restlibrary.model.PrizePost
import com.lorrerio.restlibrary.model.Product
import com.lorrerio.restlibrary.model.PromoPost
import com.lorrerio.restlibrary.model.RCHProductPost
import com.lorrerio.restlibrary.model.Receipt
import com.lorrerio.restlibrary.model.ReceiptPost
import com.lorrerio.restlibrary.model.ReceiptResponse
import com.lorrerio.restlibrary.model.RefreshToken
import com.lorrerio.restlibrary.model.RegisterTablet
import com.lorrerio.restlibrary.model.ReplacePass
import com.lorrerio.restlibrary.model.RightRedeemPost
import com.lorrerio.restlibrary.model.RightRedeemResponse
import com.lorrerio.restlibrary.model.SubscriptionProduct
import com.lorrerio.restlibrary.model.SubscriptionProductPost
import com.lorrerio.restlibrary.model.Token
import com.lorrerio.restlibrary.model.TotalStatistic
import com.lorrerio.restlibrary.model.UpdateResponse
import com.lorrerio.restlibrary.model.User
import com.lorrerio.restlibrary.model.Version
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.model.WalletPost
import com.lorrerio.restlibrary.model.WalletSendEmail
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.model.event.Event
import com.lorrerio.restlibrary.utils.BatteryInfos
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.NetworkInfos

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Instances are made only by init in the companion, which sets mContext right after construction.
 * Code should get the client through getInstance.
 */
class RestClient {

    private lateinit var mContext: Application
    @JvmField
    internal var mPartialStatisticGenericCallback: GenericCallback<PartialStatistic>? = null

    /**
     * The login string is routed by a plain substring test. Any "@" makes it the email and leaves
     * phone null. Otherwise it becomes the phone and email stays null. A null or empty login sends
     * both as null. The same split is repeated in postAuthenticate, requestDevicePairing and
     * deliverPairingCode.
     */
    fun findAdmin(login: String?, callback: GenericCallback<LoginUser>) {
        var email: String?
        var phone: String?
        if (login != null && login.isNotEmpty()) {
            // No format check is made. "a@b" goes out as email="a@b", and "3331234567" goes out as
            // phone="3331234567".
            if (login.contains("@")) {
                phone = null
                email = login
            } else {
                email = null
                phone = login
            }
        } else {
            email = null
            phone = null
        }
        // The call is asynchronous; FindAdminCallback adapts the Retrofit outcome to the
        // GenericCallback.
        service.findAdmin(email, phone).enqueue(FindAdminCallback(callback))
    }

    /**
     * Unlike most calls here, no token or sid header is passed. When shop is null, the body
     * carries a null shop id.
     */
    fun postAuthenticate(device_id: String?, login: String?, shop: FixedShop?, pairing_code: String?, callback: GenericCallback<Token>) {
        var email: String?
        var phone: String?
        if (login != null && login.isNotEmpty()) {
            if (login.contains("@")) {
                phone = null
                email = login
            } else {
                email = null
                phone = login
            }
        } else {
            email = null
            phone = null
        }
        Logger.info("postAuthenticate login=" + login + " email=" + email + " phone=" + phone + " device_id=" + device_id + " shop=" + shop)
        // The device id and the pairing code go into the body exactly as given.
        service.postAuth(AttivitappAuthPost(device_id, email, phone, shop?.id, pairing_code)).enqueue(PostAuthenticateCallback(callback))
    }

    fun requestDevicePairing(device_id: String?, shop_id: String?, login: String?, callback: GenericCallback<DevicePairingRequestResponse>) {
        var email: String?
        var phone: String?
        if (login != null && login.isNotEmpty()) {
            if (login.contains("@")) {
                phone = null
                email = login
            } else {
                email = null
                phone = login
            }
        } else {
            email = null
            phone = null
        }
        // Like postAuthenticate, this pairing request carries no token or sid header.
        service.postDevicePairingRequest(DevicePairingRequestPost(device_id, shop_id, email, phone)).enqueue(RequestDevicePairingCallback(callback))
    }

    fun deliverPairingCode(shop_id: String?, login: String?, callback: GenericCallback<DeliverPairingCodeResponse>) {
        var email: String?
        var phone: String?
        if (login != null && login.isNotEmpty()) {
            if (login.contains("@")) {
                phone = null
                email = login
            } else {
                email = null
                phone = login
            }
        } else {
            email = null
            phone = null
        }
        service.postDeliverPairingCode(DeliverPairingCodePost(shop_id, email, phone)).enqueue(DeliverPairingCodeCallback(callback))
    }

    /**
     * If getSearchUserHttp finds no search key it returns null. The safe call then enqueues
     * nothing, and dataActionHandler is never called.
     */
    fun getSearchUser(response_in_http: Boolean, dataActionHandler: DataActionHandler?) {
        val callback = GetSearchUserCallback(dataActionHandler)
        getSearchUserHttp(response_in_http)?.enqueue(callback)
    }

    /**
     * The search key is read from the CurrentUser singleton at call time, so that user must be
     * filled before this runs. Priority order: pass hash (POST of the whole pass object), then
     * pass_content (GET by code with the isFrom_scan flag), then rawPhone, then email. If none is
     * set, null is returned.
     */
    fun getSearchUserHttp(response_in_http: Boolean): Call<CurrentUser>? {
        val token = StatusManager.getToken(mContext)
        val id = StatusManager.getId(mContext)
        Logger.debug("CurrentUser.getInstance().getPass_object()=" + CurrentUser.getInstance()?.pass_object)
        Logger.debug("CurrentUser.getInstance().getRawPhone()=" + CurrentUser.getInstance()?.rawPhone)
        Logger.debug("CurrentUser.getInstance().getEmail()=" + CurrentUser.getInstance()?.email)
        // This branch is entered only with a pass object whose hash or pass_content is non-empty.
        // The inner when tests hash first, so the hash route wins whenever both fields are set.
        if (CurrentUser.getInstance()?.pass_object != null && (!CurrentUser.getInstance()!!.pass_object.hash.isNullOrEmpty() || !CurrentUser.getInstance()!!.pass_object.pass_content.isNullOrEmpty())) {
            Logger.debug("CurrentUser.getInstance().getPass_object.getHash()=" + CurrentUser.getInstance()!!.pass_object.hash)
            Logger.debug("CurrentUser.getInstance().getPass_object.getPass_content()=" + CurrentUser.getInstance()!!.pass_object.pass_content)
            Logger.debug("CurrentUser.getInstance().getPass_object.getCode()=" + CurrentUser.getInstance()!!.pass_object.code)
            return when {
                CurrentUser.getInstance()!!.pass_object.hash != null -> {
                    service.postSearchUser(token, SID_HEADER + id, CurrentUser.getInstance()!!.pass_object, response_in_http, CurrentDevice.getInstance().device_id)
                }
                CurrentUser.getInstance()!!.pass_object.pass_content != null -> {
                    service.getSearchUserByCode(token, SID_HEADER + id, CurrentUser.getInstance()!!.pass_object.pass_content, response_in_http, CurrentDevice.getInstance().device_id, CurrentUser.getInstance()!!.isFrom_scan)
                }
                else -> {
                    null
                }
            }
        } else if (CurrentUser.getInstance()?.rawPhone != null) {
            Logger.debug("CurrentUser.getInstance().getRawPhone()=" + CurrentUser.getInstance()!!.rawPhone)
            return service.getSearchUserByPhone(token, SID_HEADER + id, CurrentUser.getInstance()!!.rawPhone, response_in_http, CurrentDevice.getInstance().device_id)
        } else if (CurrentUser.getInstance()?.email != null) {
            Logger.debug("CurrentUser.getInstance().getEmail()=" + CurrentUser.getInstance()!!.email)
            return service.getSearchUserByEmail(token, SID_HEADER + id, CurrentUser.getInstance()!!.email, response_in_http, CurrentDevice.getInstance().device_id)
        }
        return null
    }

    /**
     * Unlike getSearchUser, the phone comes from the argument and CurrentUser is not consulted.
     */
    fun getSearchUserByPhone(phone: String?, response_in_http: Boolean, callback: GenericCallback<CurrentUser>) {
        val token = StatusManager.getToken(mContext)
        val id = StatusManager.getId(mContext)
        service.getSearchUserByPhone(token, SID_HEADER + id, phone, response_in_http, CurrentDevice.getInstance().device_id).enqueue(GetSearchUserByPhoneCallback(callback))
    }

    /**
     * Same as getSearchUserByPhone, but the lookup uses the email argument.
     */
    fun getSearchUserByEmail(email: String?, response_in_http: Boolean, callback: GenericCallback<CurrentUser>) {
        val token = StatusManager.getToken(mContext)
        val id = StatusManager.getId(mContext)
        service.getSearchUserByEmail(token, SID_HEADER + id, email, response_in_http, CurrentDevice.getInstance().device_id).enqueue(GetSearchUserByEmailCallback(callback))
    }

    /**
     * Nothing is sent here. The receipt is wrapped in a PostReceiptsJob and queued through
     * addReceipt, and the callback travels with the job.
     */
    fun postReceipts(receipt: ReceiptPost, callback: GenericCallback<ReceiptResponse>) {
        RestQueuePersistManager.getInstance(mContext).addReceipt(PostReceiptsJob(receipt, callback))
    }

    /**
     * Returns the unsent Call with the given token, leaving it to the caller to execute or enqueue
     * it.
     */
    fun postReceiptsHttp(access_token: String, receipt: ReceiptPost): Call<ReceiptResponse> {
        return service.postReceiptsSync(access_token, SID_HEADER + StatusManager.getId(mContext), receipt)
    }

    /**
     * This async variant sends immediately with the stored token and bypasses the job queue.
     */
    fun postReceiptsHttp(receipt: ReceiptPost, callback: GenericCallback<ReceiptResponse>) {
        val token = StatusManager.getToken(mContext)
        service.postReceiptsSync(token, SID_HEADER + StatusManager.getId(mContext), receipt).enqueue(object : Callback<ReceiptResponse> {
            override fun onResponse(call: Call<ReceiptResponse>, response: retrofit2.Response<ReceiptResponse>) {
                if (response.isSuccessful) {
                    val receiptResponse = response.body()
                    // The local Realm data is updated from the response before callback.success,
                    // so the callback sees the updated user. Both HTTP errors and network failures
                    // report failure(null, ""), so callers cannot tell them apart.
                    RealmManager.getInstance(mContext).handleReceiptUpdateUser(receiptResponse)
                    callback.success(receiptResponse)
                } else {
                    callback.failure(null, "")
                }
            }

            override fun onFailure(call: Call<ReceiptResponse>, t: Throwable) {
                callback.failure(null, "")
            }
        })
    }

    /**
     * Queued through addPrize; postGiftHttp below builds the matching unsent Call.
     */
    fun postGift(prizePost: PrizePost?, callback: GenericCallback<GenericError<*>>) {
        RestQueuePersistManager.getInstance(mContext).addPrize(PostPrizeJob(prizePost, callback))
    }

    fun deleteGiftHttp(accessToken: String?, user_id: String?): Call<GenericError<Any>> {
        return service.deleteGiftSync(accessToken, SID_HEADER + StatusManager.getId(mContext), user_id)
    }

    fun postGiftHttp(access_token: String?, prizePost: PrizePost?): Call<GenericError<Any>> {
        return service.postGiftSync(access_token, SID_HEADER + StatusManager.getId(mContext), prizePost)
    }

    /**
     * Promo and right-redeem posts follow the same pattern: a queued job method plus an *Http
     * method that returns the Call unsent.
     */
    fun postPromo(promoPost: PromoPost?, callback: GenericCallback<GenericError<*>>) {
        RestQueuePersistManager.getInstance(mContext).addPromo(PostPromoJob(promoPost, callback))
    }

    fun postPromoHttp(access_token: String?, promoPost: PromoPost?): Call<GenericError<Any>> {
        return service.postPromoSync(access_token, SID_HEADER + StatusManager.getId(mContext), promoPost)
    }

    fun postRightRedeem(rightRedeemPost: RightRedeemPost, callback: GenericCallback<GenericError<*>>) {
        RestQueuePersistManager.getInstance(mContext).addRightRedeem(PostRightRedeemJob(rightRedeemPost, callback))
    }

    fun postRightRedeemHttp(access_token: String?, rightRedeemPost: RightRedeemPost): Call<RightRedeemResponse> {
        return service.postRightRedeemSync(access_token, SID_HEADER + StatusManager.getId(mContext), rightRedeemPost)
    }

    /**
     * The fourth query argument is always false from this method; only all varies.
     */
    fun getProducts(all: Boolean, callback: GenericCallback<List<Product>>) {
        val token = StatusManager.getToken(mContext)
        val id = StatusManager.getId(mContext)
        service.getProducts(token, SID_HEADER + id, all, false).enqueue(GetProductsCallback(callback))
    }

    fun getSubscriptionProducts(callback: GenericCallback<List<SubscriptionProduct>>) {
        val token = StatusManager.getToken(mContext)
        val id = StatusManager.getId(mContext)
        service.getSubscriptionProducts(token, SID_HEADER + id).enqueue(GetSubscriptionProductsCallback(callback))
    }

    /**
     * Defaults the trigger to "periodic".
     */
    fun postPing(inBackground: Boolean) {
        postPing(inBackground, "periodic")
    }

    /**
     * @param trigger what caused the ping; "periodic" when not given.
     */
    fun postPing(inBackground: Boolean, trigger: String) {
        // The !! throws a NullPointerException if BatteryInfos.getInstance returns null, before
        // any job is queued.
        val batteryInfos = BatteryInfos.getInstance(mContext)
        val ping = Ping.create(batteryInfos!!, NetworkInfos.getInstance(), CurrentDevice.getInstance(), mContext, trigger)
        val callback = PingJobCallback()

        // The same PostPingJob is built either way; inBackground only picks between
        // JobManager.addJob and addJobInBackground. Unlike the other jobs, this one is handed the
        // RestService directly.
        if (!inBackground) {
            RestQueuePersistManager.getInstance(mContext).getJobManager().addJob(PostPingJob(service, ping, callback))
        } else {
            RestQueuePersistManager.getInstance(mContext).getJobManager().addJobInBackground(PostPingJob(service, ping, callback))
        }
    }

    /**
     * The floating flag is pushed to StatusManager first, whatever happens next. A post is sent
     * only if the shop is loaded and its device list holds an entry whose device_id matches the
     * current device; otherwise nothing goes to the server.
     */
    fun postDevice(isFloating: Boolean) {
        StatusManager.updateIsFloatingWindows(isFloating)
        val shop = StatusManager.currentShopData.value
        val devices = shop?.devices
        val device = if (shop != null) {
            devices?.firstOrNull { d -> d.device_id == CurrentDevice.getInstance().device_id }
        } else {
            null
        }
        if (device != null) {
            // The device entry is changed in place inside the cached shop data, so the local copy
            // shows the new flag even if the post fails.
            device.is_floating_windows = isFloating
            val token = StatusManager.getToken(mContext)
            service.postDevice(token, SID_HEADER + StatusManager.getId(mContext), device).enqueue(PostDeviceCallback())
        }
    }

    /**
     * Always queued in the background with an EventJobCallback; callers get no result.
     */
    fun postEvent(event: Event?) {
        RestQueuePersistManager.getInstance(mContext).getJobManager().addJobInBackground(PostEventJob(event, EventJobCallback()))
    }

    /**
     * execute() runs synchronously and blocks the calling thread until the response arrives.
     * Network errors surface as IOException, and calling it on the Android main thread raises
     * NetworkOnMainThreadException.
     */
    @Throws(IOException::class)
    fun postEventHttp(accessToken: String?, event: Event?): retrofit2.Response<GenericError<Any>> {
        return service.postEventSync(accessToken, SID_HEADER + StatusManager.getId(mContext), event).execute()
    }

    fun postRegisterFromTablet(registerTablet: RegisterTablet, callback: GenericCallback<GenericError<CurrentUser>>) {
        val token = StatusManager.getToken(mContext)
        val id = StatusManager.getId(mContext)
        // CurrentUserCallback receives the registration data as well as the caller's callback.
        service.postRegisterFromTablet(token, SID_HEADER + id, registerTablet).enqueue(CurrentUserCallback(registerTablet, callback))
    }

    fun postReplacePass(replacePass: ReplacePass?, callback: GenericCallback<GenericError<*>>) {
        val token = StatusManager.getToken(mContext)
        service.postReplacePass(token, SID_HEADER + StatusManager.getId(mContext), replacePass).enqueue(PostReplacePassCallback(callback))
    }

    fun postGiftcardPass(giftcardPass: GiftcardPass?, callback: GenericCallback<GenericError<*>>) {
        val token = StatusManager.getToken(mContext)
        service.postAddGiftcard(token, SID_HEADER + StatusManager.getId(mContext), giftcardPass).enqueue(PostGiftcardPassCallback(callback))
    }

    /**
     * Each null argument falls back separately. Device id and type come from CurrentDevice, and
     * the version comes from Version.getName. No token or sid header is sent.
     */
    fun checkUpdatesHttp(device_id: String?, device_type: String?, current_version: String?): Call<UpdateResponse> {
        var tmpDeviceId = device_id
        if (tmpDeviceId == null) tmpDeviceId = CurrentDevice.getInstance().device_id

        var tmpDeviceType = device_type
        if (tmpDeviceType == null) tmpDeviceType = CurrentDevice.getInstance().device_type

        var tmpCurrentVersion = current_version
        if (tmpCurrentVersion == null) tmpCurrentVersion = Version.getName(mContext)
        Logger.info("current_version=$tmpCurrentVersion")
        return service.getUpdatesSync(tmpDeviceId, tmpDeviceType, tmpCurrentVersion)
    }

    fun checkUpdaterUpdatesHttp(context: Context, updater_versionCode: Int): Call<UpdateResponse> {
        // Device id and type always come from CurrentDevice; only the updater version code comes
        // from the caller.
        return service.getUpdaterUpdatesSync(CurrentDevice.getInstance().device_id, CurrentDevice.getInstance().device_type, updater_versionCode)
    }

    /**
     * Queued in the background. postBirthdayHttp wraps the birthday string in ChangeBirthday for
     * the request body.
     */
    fun postBirthday(user_id: String?, birthday: String?, callback: GenericCallback<GenericError<*>>) {
        RestQueuePersistManager.getInstance(mContext).getJobManager().addJobInBackground(PostBirthdayJob(user_id, birthday, callback))
    }

    fun postBirthdayHttp(accessToken: String?, user_id: String?, birthday: String?): Call<GenericError<Any>> {
        return service.postBirthday(accessToken, SID_HEADER + StatusManager.getId(mContext), user_id, ChangeBirthday(birthday))
    }

    /**
     * page and perPage are passed through as given; the Call is returned unsent.
     */
    fun getUsersIndexHttp(accessToken: String?, page: Int, perPage: Int): Call<List<CurrentUser>> {
        return service.getUsersIndex(accessToken, SID_HEADER + StatusManager.getId(mContext), page, perPage)
    }

    /**
     * Despite the name, this sends nothing; it returns the unsent Call like the *Http methods.
     */
    fun postRchProducts(accessToken: String?, productPost: RCHProductPost?): Call<GenericError<Any>> {
        return service.postRchProducts(accessToken, SID_HEADER + StatusManager.getId(mContext), productPost)
    }

    /**
     * Until CurrentDevice has a device id, the method reposts itself every 10000 ms and keeps
     * doing so with no limit. Handler() binds to the calling thread's Looper, so the first call
     * must come from a thread that has one. The queue is reached through the context argument, not
     * mContext.
     */
    fun postUpdatesCheck(context: Context) {
        if (CurrentDevice.getInstance().device_id == null) {
            Handler().postDelayed({ postUpdatesCheck(context) }, 10000)
            return
        }
        RestQueuePersistManager.getInstance(context).addUpdatesCheck(PostUpdateAppJob())
    }

    fun postSubscription(sprod: SubscriptionProductPost, callback: GenericCallback<GenericError<*>>) {
        RestQueuePersistManager.getInstance(mContext).getJobManager().addJobInBackground(PostSubscriptionJob(sprod, callback))
    }

    fun postSubscriptionHttp(access_token: String?, sprod: SubscriptionProductPost?): Call<GenericError<Any>> {
        return service.postSubscriptionSync(access_token, SID_HEADER + StatusManager.getId(mContext), sprod)
    }

    /**
     * The shop id is sent both in the sid header and as the shop to fetch. The result goes to a
     * raw Retrofit Callback with no adapter.
     */
    fun getShop(callback: Callback<CurrentShop>) {
        val loggedUserShopId = StatusManager.getId(mContext)
        val token =  StatusManager.getToken(mContext)
        val device_id = CurrentDevice.getInstance().device_id
        service.getShop(token, SID_HEADER + loggedUserShopId, loggedUserShopId, false, true, device_id).enqueue(callback)
    }

    /**
     * Blocks the calling thread and returns the token claim read from the refreshed access token,
     * or null on a transient failure, a lost session or an IOException. The stale token is read
     * before refreshAccessToken takes refreshLock. If another thread stores a new token while this
     * one waits, that token is reused and no request is made; otherwise a refresh_token call goes
     * out.
     */
    fun refreshTokenAblySync(): String? {
        Logger.info("refreshTokenAblySync")
        var token: String?
        try {
            when (val r = refreshAccessToken(StatusManager.getToken(mContext))) {
                // The Ably token is carried as a claim of the access token
                is RefreshResult.Refreshed -> token = JWT(r.accessToken).getClaim("x-ably-token").asString()
                is RefreshResult.Failed -> token = null
                is RefreshResult.SessionLost -> token = null
            }
        } catch (e: IOException) {
            // Only IOException is caught here; the failure is logged and null is returned.
            token = null
            Logger.error("refreshTokenAblySync failed: ${e.message}")
        }
        return token
    }

    /**
     * Refreshes the access token and hands the new token pair to the
     * callback on the main thread.
     *
     * Coordinated through the same [refreshLock] as the OkHttp interceptor,
     * so a refresh already done by a concurrent caller is reused.
     */
    fun refreshTokenAbly(callback: GenericCallback<RefreshToken>) {
        Logger.info("refreshTokenAbly")
        // This check runs on the caller's thread before any worker starts, so a missing refresh
        // token fails at once with code 401.
        if (CurrentShop.Factory.getRefresh_token(mContext).isEmpty()) {
            callback.failure(401, "Refresh token missing")
            return
        }
        // refreshAccessToken synchronizes on refreshLock and can do a
        // blocking retrofit .execute(); keep all of that off the main
        // thread that callers of this async method run on.
        Thread {
            var success: RefreshToken? = null
            var failCode: Int? = null
            var failMsg: String? = ""
            try {
                when (val r = refreshAccessToken(StatusManager.getToken(mContext))) {
                    is RefreshResult.Refreshed -> success = RefreshToken(r.refreshToken, CurrentDevice.getInstance().device_id, r.accessToken)
                    is RefreshResult.Failed -> failCode = r.httpCode
                    is RefreshResult.SessionLost -> failCode = 401
                }
            } catch (e: IOException) {
                failMsg = e.message
            }
            // Copying into vals fixes the values handed to the posted lambda and lets finalSuccess
            // be smart-cast to non-null inside it.
            val finalSuccess = success
            val finalFailCode = failCode
            val finalFailMsg = failMsg
            // Posting to the main Looper means the callback always runs on the main thread, even
            // though the work ran on the worker.
            Handler(Looper.getMainLooper()).post {
                if (finalSuccess != null) {
                    callback.success(finalSuccess)
                } else {
                    callback.failure(finalFailCode, finalFailMsg)
                }
            }
        }.start()
    }

    /**
     * Works in two steps: the total statistic first, then, from inside its response handler, the
     * partial statistic for the current month. If the first request fails, the second is never
     * sent.
     */
    fun getStatistic(callback: GenericCallback<PartialStatistic>?) {
        val token = StatusManager.getToken(mContext)
        service.getStatisticTotal(token, SID_HEADER + StatusManager.getId(mContext)).enqueue(object : Callback<TotalStatistic> {
            override fun onResponse(call: Call<TotalStatistic>, response: retrofit2.Response<TotalStatistic>) {
                // body() is stored as is. For a non-success response this is null, and the partial
                // request is still made.
                CurrentStatistic.getInstance().total_statistic = response.body()

                val calendar = Calendar.getInstance()
                // The literal 'Z' and the UTC time zone make the output a UTC ISO-8601 string with
                // milliseconds.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")

                // Covers the whole current month in local time: for a 30-day month the range runs
                // from the 1st 00:00:00.000 to the 30th 23:59:59.999.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                // Local midnight is printed in UTC. In a UTC+2 zone, the 1st at 00:00 local
                // becomes the last day of the previous month at 22:00:00.000Z.
                val date_since = dateFormat.format(calendar.time)

                // The maximum comes from a fresh Calendar, which is in the same month because
                // calendar only changed day and time fields. For February in a non-leap year it is
                // 28.
                calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH))
                calendar.set(Calendar.HOUR_OF_DAY, 23)
                calendar.set(Calendar.MINUTE, 59)
                calendar.set(Calendar.SECOND, 59)
                calendar.set(Calendar.MILLISECOND, 999)
                val date_until = dateFormat.format(calendar.time)

                val token = StatusManager.getToken(mContext)
                service.getStatisticPartial(token, SID_HEADER + StatusManager.getId(mContext), date_since, date_until)
                    .enqueue(PartialStatisticCallback(callback, this@RestClient))

            }

            override fun onFailure(call: Call<TotalStatistic>, t: Throwable) {
                // The code passed to failure is the Throwable's hashCode, not an HTTP status.
                callback?.failure(t.hashCode(), "")
            }
        })
    }

    /**
     * Passing null clears the listener.
     */
    fun setStatsListener(partialStatisticGenericCallback: GenericCallback<PartialStatistic>?) {
        mPartialStatisticGenericCallback = partialStatisticGenericCallback
    }

    fun checkInternet(cb: okhttp3.Callback) {
        // A HEAD request to BASE_URL + "/generate_204" through the shared client, so logging and
        // tokenInterceptor apply. No token or sid header is added, and the raw OkHttp callback
        // sees the outcome.
        val request = Request.Builder().url(LorrerioParams.BASE_URL + "/generate_204").head().build()
        mOkHttpClient.newCall(request).enqueue(cb)
    }

    fun getTabletCovers(callback: GenericCallback<List<Cover>>) {
        val token = StatusManager.getToken(mContext)
        service.getCovers(token, SID_HEADER + StatusManager.getId(mContext)).enqueue(object : Callback<List<Cover>> {
            override fun onResponse(call: Call<List<Cover>>, response: retrofit2.Response<List<Cover>>) {
                if (response.isSuccessful) {
                    val coverList = response.body()
                    // Both !! require a loaded shop and a non-null body. Otherwise a
                    // NullPointerException is thrown inside the Retrofit callback, after the
                    // success check and before callback.success.
                    StatusManager.currentShopData.value!!.setTablet_covers(mContext, coverList!!)
                    callback.success(coverList)
                } else {
                    callback.failure(response.code(), "")
                }
            }

            override fun onFailure(call: Call<List<Cover>>, t: Throwable) {
                callback.failure(null, "")
            }
        })
    }

    fun getWalletHistory(user_id: String?, callback: GenericCallback<List<Receipt>>) {
        val token = StatusManager.getToken(mContext)
        service.getWalletHistory(token, SID_HEADER + StatusManager.getId(mContext), user_id).enqueue(GetWalletHistoryCallback(callback))
    }

    /**
     * Sent without a caller callback; PostWalletEmailCallback receives the result.
     */
    fun postWalletEmail(user_id: String?) {
        val token = StatusManager.getToken(mContext)
        service.postWalletEmail(token,
                SID_HEADER + StatusManager.getId(mContext),
                WalletSendEmail(user_id)).enqueue(PostWalletEmailCallback())
    }

    fun postWallet(walletPost: WalletPost?, callback: GenericCallback<WalletUser>) {
        val token = StatusManager.getToken(mContext)
        service.postWallet(token,
                SID_HEADER + StatusManager.getId(mContext),
                walletPost).enqueue(PostWalletCallback(callback))
    }

    fun postWalletGiftcard(walletGiftcardPost: WalletGiftcardPost?, callback: GenericCallback<GenericError<*>>) {
        val token = StatusManager.getToken(mContext)
        service.postWalletGiftcard(token,
                SID_HEADER + StatusManager.getId(mContext),
                walletGiftcardPost).enqueue(PostWalletGiftcardCallback(callback))
    }

    /**
     * Queued in the background; callback may be null.
     */
    fun postUser(user_id: String?, user: User?, callback: GenericCallback<GenericError<*>>?) {
        RestQueuePersistManager.getInstance(mContext).getJobManager().addJobInBackground(PostUserJob(user_id, user, callback))
    }

    fun postUserHttp(accessToken: String?, user_id: String?, user: User?): Call<GenericError<Any>> {
        return service.postUser(accessToken, SID_HEADER + StatusManager.getId(mContext), user_id, user)
    }

    /**
     * Despite the name, this is enqueued asynchronously right away with the stored token, skipping
     * the job queue.
     */
    fun postUserSync(user_id: String?, user: User?, callback: GenericCallback<GenericError<*>>) {
        val token = StatusManager.getToken(mContext)
        service.postUser(token, SID_HEADER + StatusManager.getId(mContext), user_id, user).enqueue(PostUserSyncCallback(callback))
    }

    fun postLogcat(logcat: Logcat) {
        val token = StatusManager.getToken(mContext)
        // The result goes to a RestCallback built with null, so no caller hears about it.
        service.postLogcat(token, SID_HEADER + StatusManager.getId(mContext), logcat).enqueue(RestCallback<GenericError<Any>>(null))
    }

    // ---- Static Singleton methods ----
    companion object {

        /**
         * tokenInterceptor reads this header to learn which token the rejected request carried,
         * and replaces it when retrying.
         */
        private const val AUTH_HEADER = "Authorization"
        /**
         * Prefix of the shop id header value; a shop id "42" is sent as "sid:42".
         */
        const val SID_HEADER = "sid:"
        /**
         * Set only by init; each init replaces it, along with the client and service below.
         */
        private var instance: RestClient? = null
        private lateinit var mOkHttpClient: OkHttpClient
        /**
         * lateinit: any request made before init throws UninitializedPropertyAccessException.
         */
        private lateinit var service: RestService

        // Tracks whether this app session has already been flagged as
        // auth-lost. Resets on restart or via resetAuthenticationLostState().
        private val authFailureNotified = AtomicBoolean(false)

        /**
         * Invoked on whichever thread detects the loss: an OkHttp thread through the interceptor,
         * the refreshTokenAbly worker, or the caller of refreshTokenAblySync.
         */
        private var authenticationLostListener: ((AuthFailureReason) -> Unit)? = null

        /**
         * Sets the listener invoked at most once (until
         * [resetAuthenticationLostState]) when a 401 response shows the
         * authenticated session is irrecoverably broken (user removed from
         * shop, permissions changed, account deleted, refresh token expired).
         * The reason tells which scenario was detected. RestClient clears the
         * cached access + refresh tokens before invoking it.
         */
        @JvmStatic
        fun setAuthenticationLostListener(listener: ((AuthFailureReason) -> Unit)?) {
            // Replaces any earlier listener; null removes it.
            authenticationLostListener = listener
        }

        /**
         * Resets the "session lost" flag so the listener can fire again.
         */
        @JvmStatic
        fun resetAuthenticationLostState() {
            // Only the flag is reset; the tokens cleared at loss are not restored.
            authFailureNotified.set(false)
        }

        /**
         * Returns true once authentication loss has been notified, until
         * [resetAuthenticationLostState] is called.
         */
        @JvmStatic
        fun isAuthenticationLost(): Boolean {
            return authFailureNotified.get()
        }

        private fun notifyAuthenticationLost(reason: AuthFailureReason) {
            // compareAndSet lets only the first detector through, so the logging, token clearing
            // and listener call happen once per flagged session.
            if (authFailureNotified.compareAndSet(false, true)) {
                Logger.info("RestClient authentication lost: $reason")
                // Clear the persisted tokens, whether or not a listener
                // is registered.
                instance?.let {
                    // When init has not run, instance is null and the persisted tokens are left as
                    // they are, while the in-memory shop token is still cleared.
                    CurrentShop.Factory.persistTokens(it.mContext, "", "")
                }
                // The loaded shop's copy too, as StatusManager.getToken prefers it.
                StatusManager.currentShopData.value?.token = null
                // When reached from refreshAccessToken, this runs while refreshLock is held.
                authenticationLostListener?.invoke(reason)
            }
        }

        /**
         * Maps an immediate 401 to a specific [AuthFailureReason] when the
         * server message unambiguously identifies one. Returns null otherwise.
         */
        private fun classifyImmediateAuthFailure(httpCode: Int, msg: String?): AuthFailureReason? {
            // Only a 401 with an exact, case-sensitive message match is classified. An absent or
            // unlisted message gives null, which the interceptor does not treat as session loss.
            if (httpCode != 401) return null
            return when (msg) {
                "Unpermitted SID" -> AuthFailureReason.AdminRemovedFromShop
                "Permissions invalid" -> AuthFailureReason.AdminPermissionsInvalid
                "User not found" -> AuthFailureReason.UserDeleted
                else -> null
            }
        }

        /**
         * Classifies refresh_token endpoint failures:
         *  - 401 "Refresh Token Invalid" → device removed from shop
         *  - 401 (other messages, or no parseable msg) → refresh token expired
         *  - 404 "Refresh Token Invalid" → user deleted
         */
        private fun classifyRefreshFailure(httpCode: Int, msg: String?): AuthFailureReason? {
            // Order matters: the specific 401 message is checked before the generic 401. (401,
            // "Refresh Token Invalid") gives DeviceRemovedFromShop, and (401, null) gives
            // RefreshTokenExpired. (404, anything else) and any 5xx give null, which
            // refreshAccessToken treats as transient.
            return when {
                httpCode == 401 && msg == "Refresh Token Invalid" -> AuthFailureReason.DeviceRemovedFromShop
                httpCode == 404 && msg == "Refresh Token Invalid" -> AuthFailureReason.UserDeleted
                httpCode == 401 -> AuthFailureReason.RefreshTokenExpired
                else -> null
            }
        }

        /**
         * Three refresh outcomes. Failed keeps the code, message and raw error body so the
         * interceptor can rebuild a response from them. SessionLost means tokens were cleared or
         * the session was already flagged.
         */
        private sealed class RefreshResult {
            class Refreshed(val accessToken: String, val refreshToken: String) : RefreshResult()
            class Failed(val httpCode: Int, val message: String, val errorBody: String?) : RefreshResult()
            object SessionLost : RefreshResult()
        }

        // Serializes refresh attempts from OkHttp threads and the
        // refreshTokenAbly/refreshTokenAblySync callers, so that concurrent
        // callers reuse the already rotated tokens instead of re-submitting
        // a stale refresh token.
        private val refreshLock = Any()

        /**
         * Refresh the access token, deduplicated against concurrent refreshes
         * under a single lock.
         *
         * [staleToken] is the Authorization header value of the request that
         * triggered the call. When the stored token has already been rotated
         * by a previous refresh, the stored token is returned without issuing
         * another refresh_token call.
         *
         * Throws (or returns Failed/SessionLost) only when a refresh_token
         * call is actually made.
         */
        private fun refreshAccessToken(staleToken: String?): RefreshResult {
            synchronized(refreshLock) {
                // Once the session is flagged, no refresh call is made again until
                // resetAuthenticationLostState. The !! throws if init has not run.
                if (authFailureNotified.get()) return RefreshResult.SessionLost
                val client = instance!!
                val context = client.mContext

                val currentStored = StatusManager.getToken(context)
                // A stored token that differs from the rejected one was
                // written by another refresh and can be reused.
                if (currentStored.isNotEmpty() && currentStored != staleToken) {
                    // For example, a request sent with token "A" gets a 401 while another thread
                    // has already stored "B". "B" comes back with the stored refresh token, and no
                    // network call is made.
                    return RefreshResult.Refreshed(
                        accessToken = currentStored,
                        refreshToken = CurrentShop.Factory.getRefresh_token(context),
                    )
                }

                val refreshToken = CurrentShop.Factory.getRefresh_token(context)
                val deviceId = CurrentDevice.getInstance().device_id
                // A synchronous call made while holding the lock. Every other refresher and every
                // 401-hit request waits here until it finishes. The call goes through the same
                // client, so it also passes the interceptors.
                val refreshResponse: retrofit2.Response<RefreshToken> =
                    service.refreshToken(RefreshToken(refreshToken, deviceId)).execute()
                if (refreshResponse.isSuccessful) {
                    val newAccessToken = refreshResponse.body()?.token
                    val newRefreshToken = refreshResponse.body()?.refresh_token
                    if (newAccessToken.isNullOrEmpty() || newRefreshToken.isNullOrEmpty()) {
                        // A successful response must carry both tokens.
                        throw IOException("Incomplete refresh_token response")
                    }
                    // Tokens are persisted before returning, so threads queued on the lock see a
                    // stored token that differs from their stale one and reuse it.
                    CurrentShop.Factory.persistTokens(context, newAccessToken, newRefreshToken)
                    return RefreshResult.Refreshed(newAccessToken, newRefreshToken)
                }
                // A ResponseBody can be read only once, so the text is kept both for parsing and
                // for the Failed result.
                val errorBody = refreshResponse.errorBody()?.string()
                val serverMsg = errorBody?.let { readMsg(it) }
                val reason = classifyRefreshFailure(refreshResponse.code(), serverMsg)
                // A classified failure flags the session and clears the tokens. Anything else
                // leaves the tokens and the flag untouched, so a later 401 may try again.
                if (reason != null) {
                    notifyAuthenticationLost(reason)
                    return RefreshResult.SessionLost
                }
                Logger.info("refresh_token failed with a transient error: ${refreshResponse.code()}")
                return RefreshResult.Failed(refreshResponse.code(), refreshResponse.message(), errorBody)
            }
        }

        private fun readMsg(bodyString: String): String? {
            return try {
                // optString yields "" when the key is missing, and that is mapped to null.
                // {"msg":"TokenExpiredError"} gives "TokenExpiredError"; a non-JSON body like
                // "<html>" gives null.
                val msg = JSONObject(bodyString).optString("msg")
                if (msg.isEmpty()) null else msg
            } catch (e: JSONException) {
                null
            }
        }

        /**
         * Each access builds a new client; init reads it once. Logging is added before
         * tokenInterceptor, so it logs the original request line and the final response returned
         * by tokenInterceptor, not the internal retry.
         */
        private val httpClient: OkHttpClient
            get() {
                val logging = HttpLoggingInterceptor()
                logging.level = HttpLoggingInterceptor.Level.BASIC

                return OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(logging)
                    .addInterceptor(tokenInterceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build()
            }

        /**
         * Only 401 responses are inspected; every other response is returned untouched.
         */
        private val tokenInterceptor: Interceptor = Interceptor { chain ->
                var request: Request = chain.request()
                val response = chain.proceed(request)

                if (response.code == 401) {
                    val body = response.body
                    val mediaType = body.contentType()
                    // string() consumes the body, so every response returned from this branch gets
                    // a fresh body made from the saved text or the refresh error body.
                    val bodyString = body.string()
                    val msg = readMsg(bodyString)
                    var rebuilt: Response? = null

                    // 1. Server-side rejections that mean the session/device/user is gone.
                    val immediateReason = classifyImmediateAuthFailure(response.code, msg)
                    if (immediateReason != null) {
                        // Session is irrecoverably broken → fire listener
                        // (side effect: tokens cleared) and return the
                        // original 401 to the caller.
                        notifyAuthenticationLost(immediateReason)
                        rebuilt = response.newBuilder()
                            .body(ResponseBody.create(mediaType, bodyString))
                            .build()
                    } else if (msg == "TokenExpiredError") {
                        // 2. Token expired → refresh once (concurrent calls
                        //    collapse here through refreshLock) and retry the
                        //    original request with the new token.
                        if (!authFailureNotified.get()) {
                            // The rejected request's Authorization value is the stale token, which
                            // lets refreshAccessToken reuse a token rotated meanwhile. The retried
                            // response is returned as is, so a second 401 there gets no further
                            // refresh.
                            when (val r = refreshAccessToken(request.header(AUTH_HEADER))) {
                                is RefreshResult.Refreshed -> {
                                    val newRequest = request.newBuilder()
                                        .header(AUTH_HEADER, r.accessToken)
                                        .build()
                                    return@Interceptor chain.proceed(newRequest)
                                }
                                is RefreshResult.SessionLost -> Unit
                                is RefreshResult.Failed -> rebuilt = response.newBuilder()
                                    .code(r.httpCode)
                                    .message(r.message)
                                    .body(ResponseBody.create(mediaType, r.errorBody ?: ""))
                                    .build()
                            }
                        }
                    }
                    // Any other 401 is passed through unchanged, without a
                    // refresh and without being treated as session loss.
                    if (rebuilt == null) {
                        val rebuiltBody = ResponseBody.create(mediaType, bodyString)
                        rebuilt = response.newBuilder().body(rebuiltBody).build()
                    }
                    rebuilt
                } else {
                    response
                }
            }

        @JvmStatic
        fun init(context: Application) {
            // Both the client and the service are companion-level, so every RestClient method uses
            // whatever the latest init built.
            mOkHttpClient = httpClient
            service = Retrofit.Builder()
                .baseUrl(LorrerioParams.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build()
                .create(RestService::class.java)

            instance = RestClient()
            instance!!.mContext = context
        }

        @JvmStatic
        fun getInstance(): RestClient {
            // Throws a plain Exception, not a typed one, when init has not run.
            if (instance == null) {
                throw Exception("Rest client not initialized")
            }
            return instance!!
        }
    }
}
