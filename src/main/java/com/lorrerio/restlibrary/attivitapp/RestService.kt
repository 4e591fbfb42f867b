/*
 * Declares the Retrofit contract for the partner backend: each method maps one HTTP endpoint, and
 * a Retrofit instance builds the implementation. Every method returns an unexecuted Call, which
 * the caller runs with execute or enqueue. Most methods put the access token in the header named
 * by HEADER_STRING and the shop id in the header named by HEADER_STRING_SID, both constants in the
 * companion object. A few calls send neither header: admin lookup and registration, sign-in, token
 * refresh, device pairing and update checks. Paths that start with a slash resolve from the host
 * root, while the few that don't resolve against the base URL's own path.
 */
package com.lorrerio.restlibrary.attivitapp

import com.lorrerio.restlibrary.model.AttivitappAuthPost
import com.lorrerio.restlibrary.model.ChangeBirthday
import com.lorrerio.restlibrary.model.Cover
import com.lorrerio.restlibrary.model.CurrentShop
import com.lorrerio.restlibrary.model.CurrentUser
import com.lorrerio.restlibrary.model.DeliverPairingCodePost
import com.lorrerio.restlibrary.model.DeliverPairingCodeResponse
import com.lorrerio.restlibrary.model.DevicePairingRequestPost
import com.lorrerio.restlibrary.model.DevicePairingRequestResponse
import com.lorrerio.restlibrary.model.FixedDevice
import com.lorrerio.restlibrary.model.GenericError
import com.lorrerio.restlibrary.model.GiftcardPass
import com.lorrerio.restlibrary.model.Logcat
import com.lorrerio.restlibrary.model.LoginUser
import com.lorrerio.restlibrary.model.PartialStatistic
import com.lorrerio.restlibrary.model.Pass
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
import com.lorrerio.restlibrary.model.WalletGiftcardPost
import com.lorrerio.restlibrary.model.WalletPost
import com.lorrerio.restlibrary.model.WalletSendEmail
import com.lorrerio.restlibrary.model.WalletUser
import com.lorrerio.restlibrary.model.event.Event
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Only declarations live here, because Retrofit generates the implementation at runtime from the
 * annotations. Nothing checks a changed path, query name or header name against the server at
 * compile time.
 */
interface RestService {

    @GET("/api/partner/v1/users/find")
    fun findAdmin(
        @Query("email") email: String?,
        @Query("phone") phone: String?
    ): Call<LoginUser>

    /**
     * The two flags are optional. Null leaves a flag out of the URL, and a Boolean is written as
     * "true" or "false", so (all = true, w_counter = null) sends ?all=true.
     */
    @GET("/api/partner/v1/products")
    fun getProducts(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Query("all") all: Boolean?,
        @Query("w_counter") w_counter: Boolean?
    ): Call<List<Product>>

    /***************************************************get***************************************************/

    @Headers("Accept: application/json")
    @GET("/api/partner/v1/shops/{id}/")
    fun getShop(
        @Header(HEADER_STRING) token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Path("id") id: String,
        @Query("w_product") w_product: Boolean?,
        @Query("w_attivitapp_product") w_attivitapp_product: Boolean?,
        @Query("device_id") device_id: String?
    ): Call<CurrentShop>

    /**
     * Tablet covers.
     */
    @Headers("Accept: application/json")
    @GET("api/partner/v1/tablet_covers")
    fun getCovers(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String
    ): Call<List<Cover>>

    /**
     * Update versions.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/api/partner/v1/updates/updater")
    fun getUpdaterUpdatesSync(
        @Query("device_id") device_id: String?,
        @Query("device_type") device_type: String?,
        @Query("current_version_code") current_version: Int?
    ): Call<UpdateResponse>

    /**
     * Unlike the updater check above, this one posts to /updates rather than /updates/updater. It
     * sends the version as a string under current_version instead of an Int under
     * current_version_code. The no-cache header asks intermediate caches not to answer from a
     * stored copy.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/api/partner/v1/updates")
    fun getUpdatesSync(
        @Query("device_id") device_id: String?,
        @Query("device_type") device_type: String?,
        @Query("current_version") current_version: String?
    ): Call<UpdateResponse>

    /**
     * The three user searches share one GET path and differ only in which identifier query they
     * set. This variant alone also carries from_scan. A null code is dropped from the URL, so the
     * server then receives no identifier.
     */
    @GET("/api/partner/v1/search/user")
    fun getSearchUserByCode(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Query("code") code: String?,
        @Query("response_in_http") response_in_http: Boolean?,
        @Query("sender_id") sender_id: String?,
        @Query("from_scan") from_scan: Boolean?
    ): Call<CurrentUser>

    /**
     * Same search endpoint, keyed by email instead of code.
     */
    @GET("/api/partner/v1/search/user")
    fun getSearchUserByEmail(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Query("email") email: String?,
        @Query("response_in_http") response_in_http: Boolean?,
        @Query("sender_id") sender_id: String?
    ): Call<CurrentUser>

    /**
     * Same search endpoint, keyed by phone.
     */
    @GET("/api/partner/v1/search/user")
    fun getSearchUserByPhone(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Query("phone") phone: String?,
        @Query("response_in_http") response_in_http: Boolean?,
        @Query("sender_id") sender_id: String?
    ): Call<CurrentUser>

    @GET("/api/partner/v2/subscription_products?w_metrics=false")
    fun getSubscriptionProducts(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String
    ): Call<List<SubscriptionProduct>>

    @GET("api/partner/v2/stats/partial_mobile")
    @Headers("Accept: application/json")
    fun getStatisticPartial(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Query("start_date") start_date: String,
        @Query("end_date") end_date: String
    ): Call<PartialStatistic>

    /**
     * Also a relative path, like the partial statistics call, but it takes no date range.
     */
    @GET("api/partner/v2/stats")
    @Headers("Accept: application/json")
    fun getStatisticTotal(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String
    ): Call<TotalStatistic>

    /**
     * List users
     * @param access_token access token
     * @return response
     */
    @GET("/api/partner/v1/users/attivitapp")
    @Headers("Cache-Control: no-cache")
    fun getUsersIndex(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Call<List<CurrentUser>>

    /**
     * If user_id is null the query is dropped, so the request has no user filter.
     */
    @GET("/api/partner/v1/wallet/history")
    fun getWalletHistory(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Query("user_id") user_id: String?
    ): Call<List<Receipt>>


    /**************************************************post***************************************************/

    /**
     * Authentication
     */
    @POST("/auth/attivitapp_sign_in")
    fun postAuth(@Body login: AttivitappAuthPost): Call<Token>

    /**
     * Takes only a body and sends neither the token nor the shop header.
     */
    @POST("/api/partner/v1/device-pairing-requests")
    fun postDevicePairingRequest(@Body body: DevicePairingRequestPost): Call<DevicePairingRequestResponse>

    /**
     * Same header-less pattern as the pairing request, posting to its deliver-code subpath.
     */
    @POST("/api/partner/v1/device-pairing-requests/deliver-code")
    fun postDeliverPairingCode(@Body body: DeliverPairingCodePost): Call<DeliverPairingCodeResponse>

    /**
     * Update birthday
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/users/{id}/birthday")
    fun postBirthday(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Path("id") user_id: String?,
        @Body birthday: ChangeBirthday
    ): Call<GenericError<Any>>

    /**
     * Register new Shop
     * @param access_token Access Token
     * @param current_shop Shop
     * @return Response
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/shops")
    fun postNewShop(
        @Header(HEADER_STRING) access_token: String,
        @Body current_shop: CurrentShop
    ): Call<GenericError<CurrentShop>>

    /**
     * Register new admin
     * @param user admin user
     * @return Response
     */
    @POST("/api/partner/v1/users/admin")
    @Headers("Accept: application/json")
    fun postNewAdmin(@Body user: User): Call<GenericError<User>>

    /**
     * Update email app
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/users/{id}/email/app")
    fun postEmailApp(
        @Header(HEADER_STRING) token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Path("id") user_id: String
    ): Call<GenericError<Any>>

    /**
     * The token is nullable. Retrofit skips a header whose value is null, so a null token sends
     * the event with no Authorization header.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/events")
    fun postEventSync(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body event: Event?
    ): Call<GenericError<Any>>

    /**
     * Follows the same nullable-token pattern as postEventSync, on the RCH products path.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/rch/products")
    fun postRchProducts(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body productPost: RCHProductPost?
    ): Call<GenericError<Any>>

    /**
     * Update refresh token.
     */
    @POST("/auth/refresh_token")
    fun refreshToken(@Body refresh_token: RefreshToken): Call<RefreshToken>

    /**
     * Send a new Device
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/devices")
    fun postDevice(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body device: FixedDevice
    ): Call<Token>

    /**
     * Send a new Ping
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/devices")
    fun postPing(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body ping: Ping
    ): Call<Token>

    /**
     * Same endpoint and body type as postPing, and the same endpoint as postDevice. It differs
     * only in parsing the reply as GenericError<Any> instead of Token, so callers must pick the
     * variant whose response type they read.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/devices")
    fun postPingSync(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body ping: Ping
    ): Call<GenericError<Any>>

    /**
     * Posts a giftcard pass to the pass resource and parses the reply as GenericError<Any>.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/pass/add_giftcard")
    fun postAddGiftcard(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body giftcardPass: GiftcardPass?
    ): Call<GenericError<Any>>

    /**
     * The user_id value fills {id}, so the user data is posted to that user's own path. For
     * example, user_id "42" posts to /api/partner/v1/users/42.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/users/{id}")
    fun postUser(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Path("id") user_id: String?,
        @Body user: User?
    ): Call<GenericError<Any>>

    /**
     * Posts to the pass replace endpoint with the shared token and shop headers.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/pass/replace")
    fun postReplacePass(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body replacePass: ReplacePass?
    ): Call<GenericError<Any>>

    /**
     * Sets no Accept: application/json annotation, unlike most POSTs here.
     */
    @POST("/api/partner/v1/receipts")
    fun postReceipts(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body receipt: ReceiptPost
    ): Call<ReceiptResponse>

    /**
     * This declaration is identical to postReceipts. Whether it runs synchronously depends only on
     * whether the caller uses execute or enqueue on the returned Call.
     */
    @POST("/api/partner/v1/receipts")
    fun postReceiptsSync(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body receipt: ReceiptPost
    ): Call<ReceiptResponse>

    /**
     * Requires a non-null token and body. Its companion postPromoSync hits the same path but
     * accepts nulls for both.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/promos")
    fun postPromo(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body promoPost: PromoPost
    ): Call<GenericError<Any>>

    /**
     * A null token is left out of the headers, as Retrofit does for any null header value.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/promos")
    fun postPromoSync(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body promoPost: PromoPost?
    ): Call<GenericError<Any>>

    /**
     * Sends a WalletSendEmail body to the pass endpoint, which triggers the wallet email.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/pass/send_wallet_email")
    fun postWalletEmail(
        @Header(HEADER_STRING) token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body walletSendEmail: WalletSendEmail
    ): Call<GenericError<Any>>

    /**
     * Unlike most posts here, the reply parses straight into WalletUser rather than a GenericError
     * wrapper.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/wallet")
    fun postWallet(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body walletPost: WalletPost?
    ): Call<WalletUser>

    /**
     * Posts a giftcard to the wallet's gift subpath.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/wallet/gift")
    fun postWalletGiftcard(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body walletGiftcardPost: WalletGiftcardPost?
    ): Call<GenericError<Any>>

    /**
     * Uses the v2 promos path, while promo creation above uses v1. The reply parses into
     * RightRedeemResponse.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v2/promos/redeem")
    fun postRightRedeemSync(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body body: RightRedeemPost
    ): Call<RightRedeemResponse>

    /**
     * POST twin of the GET searches on the same path. The identifier travels in the Pass body,
     * while response_in_http and sender_id stay in the query string.
     */
    @POST("/api/partner/v1/search/user")
    fun postSearchUser(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body pass: Pass,
        @Query("response_in_http") response_in_http: Boolean?,
        @Query("sender_id") sender_id: String?
    ): Call<CurrentUser>


    /**
     * postGift and postGiftSync target the same endpoint. The Sync variant accepts a nullable
     * token and body.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/prizes")
    fun postGift(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body prize: PrizePost
    ): Call<GenericError<Any>>

    /**
     * Shares its endpoint with postGift, but takes a nullable token and a nullable prize.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/prizes")
    fun postGiftSync(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body prize: PrizePost?
    ): Call<GenericError<Any>>

    /**
     * Logcat
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/devices/logcat")
    fun postLogcat(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body logcat: Logcat
    ): Call<GenericError<Any>>

    /**
     * Writes to the same path that getProducts reads from. Here the product travels as the JSON
     * body.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/products")
    fun postProduct(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body product: Product
    ): Call<GenericError<Any>>

    /**
     * The argument named user_id supplies {id} in the prizes URL. Deleting prize "7" means passing
     * "7" there.
     */
    @DELETE("/api/partner/v1/prizes/{id}")
    @Headers("Accept: application/json")
    fun deleteGiftSync(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Path("id") user_id: String?
    ): Call<GenericError<Any>>

    /**
     * Posts to the v1 subscription_products path. Listing reads from the v2 path, with
     * w_metrics=false fixed in the query.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/subscription_products")
    fun postSubscriptionSync(
        @Header(HEADER_STRING) access_token: String?,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body sprod: SubscriptionProductPost?
    ): Call<GenericError<Any>>

    /**
     * Registers a customer whose details were typed on the tablet.
     */
    @Headers("Accept: application/json")
    @POST("/api/partner/v1/users")
    fun postRegisterFromTablet(
        @Header(HEADER_STRING) access_token: String,
        @Header(HEADER_STRING_SID) shop_id: String,
        @Body registerTablet: RegisterTablet
    ): Call<GenericError<CurrentUser>>

    companion object {
        // Retrofit sends the token string exactly as passed. Any scheme prefix must already be
        // part of the value callers supply.
        const val HEADER_STRING = "Authorization"

        // Every shop_id parameter above is sent under this header name. Changing the string
        // renames that header for all of them.
        const val HEADER_STRING_SID = "Accept"


    }
}
