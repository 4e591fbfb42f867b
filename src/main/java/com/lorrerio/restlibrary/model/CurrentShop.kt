package com.lorrerio.restlibrary.model

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import androidx.preference.PreferenceManager
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lorrerio.restlibrary.communications.StatusManager

import com.squareup.picasso.Target
import java.util.Calendar

/**
 * Shared process-wide bitmaps filled by the Picasso targets; they stay null until a load succeeds.
 */
var coin_bitmap: Bitmap? = null

var cover_prize_bitmap: Bitmap? = null

var statprize_bitmap: Bitmap? = null

var statcheckin_bitmap: Bitmap? = null

var statunipoint_bitmap: Bitmap? = null

var prize_pattern: Bitmap? = null

/**
 * Picasso holds targets only weakly, so these fields keep them reachable until the load completes.
 */
var coin_target: Target? = null

var cover_prize_target: Target? = null

var statprize_target: Target? = null

var statcheckin_target: Target? = null

var statunipoint_target: Target? = null

fun CurrentShop.addShopPrizes(shop_prizes: List<Product>) {
    // Throws if products is null; duplicates are appended as-is.
    products!!.addAll(shop_prizes)
}

/**
 * Wraps the bitmap as a drawable that tiles in both directions, for use as a repeating pattern.
 */
fun generateBitmap(context: Context, bitmap: Bitmap): BitmapDrawable {

    val bitmap_drawable = BitmapDrawable(context.resources, bitmap)

    bitmap_drawable.apply {
        tileModeX = Shader.TileMode.REPEAT; tileModeY = Shader.TileMode.REPEAT; setDither(
        true)
    }

    return bitmap_drawable
}

/**
 * The signed-in shop as getShop returns it, with the session's tokens once copy has run. One
 * instance is published through StatusManager.currentShopData.
 */
class CurrentShop(
    override val id: String = "",
    override val name: String = "",
    override val images: ShopImages? = null,
    override val path_name: String = "",
    override val address: String = "",
    override val city: String = ""
) : Shop() {
    var token: String? = null
    var ablyToken: String? = null
    val devices: List<FixedDevice> = ArrayList()
    val without_nfc: Boolean? = null
    val has_subscription: Boolean = false
    var is_fun: Boolean? = null
    var is_christmas: Boolean? = null
    var products: MutableList<Product>? = ArrayList()
    val languages: List<String>? = null
    val devices_turn_off_at: Int? = null
    val open_at: Map<String, List<ShopTimeTablesDay>> = HashMap()
    val coins_per_euro: Int? = null
    val wallet: Wallet? = null
    val support_user: SupportUser? = null
    @SerializedName("standalone_checkin")
    val isStandalone_checkin: Boolean = false
    val standlone_checkin_value: Int? = null
    val coins_animation_conditions: List<Double>? = null
    val is_rch: Boolean? = null
    val boosters: List<Booster>? = null
    var subscription_products: List<SubscriptionProduct>? = null

    class SupportUser(val avatar_url: String?, val email: String?, val phone: String?)

    /**
     * The shop's prizes: the products getProducts loaded into it.
     */
    fun getShop_prizes(): List<Product>? = products

    /**
     * This device's own entry in the shop's device list.
     */
    private fun thisDevice(): FixedDevice? =
        devices.firstOrNull { it.device_id == CurrentDevice.getInstance().device_id }

    /**
     * The tablet this phone is paired with, as the shop's device list records it.
     */
    fun getPairedDevice(): String? = thisDevice()?.paired_device

    val batteryProtectionMode: String?
        get() = thisDevice()?.battery_protection_mode

    /**
     * Boosters running now that the current customer may have.
     */
    val activeBoosters: List<Booster>
        get() = boosters?.filter { it.isActive() && it.isAvailableFor(CurrentUser.getInstance()) } ?: ArrayList()

    /**
     * The active boosters that are checked, by the clerk or by their default.
     */
    val enabledBoosters: List<Booster>?
        get() = activeBoosters.filter { it.is_checked() == true }

    fun hasBoosters(): Boolean = activeBoosters.isNotEmpty()

    fun hasDefaultEnabledBoosters(): Boolean = activeBoosters.any { it.default_enabled == true }

    fun hasEnabledBoosters(): Boolean = !enabledBoosters.isNullOrEmpty()

    /**
     * Forgets the clerk's choices, so every booster is checked by its default again.
     */
    fun resetDefaultBoosters() {
        boosters?.forEach { it.set_checked(null) }
    }

    fun getSubscription_product(id: String?): SubscriptionProduct? =
        subscription_products?.firstOrNull { it.id == id }

    /**
     * The shop's subscription products that the customer holds.
     */
    fun getMatchingSubscription_products(users: List<CurrentUser.SubscriptionProductUser>): List<SubscriptionProduct> =
        subscription_products?.filter { product -> users.any { it.subscription_id == product.id } } ?: ArrayList()

    fun getCoinDrawable(context: Context): Bitmap? = coin_bitmap

    fun getPrizeCounterDrawable(context: Context): Bitmap? = statprize_bitmap

    fun getReceiptsCounterDrawable(context: Context): Bitmap? = statcheckin_bitmap

    /**
     * Open now by today's slots of open_at (keys "0" Monday to "6" Sunday, times "HH:mm"); an end
     * before 06:00 closes on the next day.
     */
    val isShopOpenedNow: Boolean
        get() {
            var day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2
            if (day == -1) day = 6
            val now = Calendar.getInstance()
            return open_at[day.toString()].orEmpty().any { slot ->
                val start = slot.start?.split(":") ?: return@any false
                val end = slot.end?.split(":") ?: return@any false
                val startCal = Calendar.getInstance()
                startCal.set(Calendar.HOUR_OF_DAY, start[0].toInt())
                startCal.set(Calendar.MINUTE, start[1].toInt())
                val endCal = Calendar.getInstance()
                if (end[0].toInt() < 6) endCal.add(Calendar.DATE, 1)
                endCal.set(Calendar.HOUR_OF_DAY, end[0].toInt())
                endCal.set(Calendar.MINUTE, end[1].toInt())
                !now.before(startCal) && !now.after(endCal)
            }
        }

    /**
     * Keeps the tablet covers' URLs in the preferences that StatusManager.getCurrentCovers reads.
     */
    fun setTablet_covers(context: Context, covers: List<Cover>) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt("coversLenght", covers.size)
        covers.forEachIndexed { i, cover -> editor.putString("covers$i", cover.image_url ?: cover.video_url) }
        editor.apply()
    }

    companion object Factory {
        @JvmStatic
        fun getRefresh_token(context: Context): String =
            PreferenceManager.getDefaultSharedPreferences(context).getString("refresh_token", "")!!

        @JvmStatic
        fun persistTokens(context: Context, access: String, refresh: String) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("token", access).putString("refresh_token", refresh).apply()
        }

        /**
         * The opening hours saved by the last copy, or null when none were saved.
         */
        @JvmStatic
        fun getOpenAt(context: Context): Map<String, List<ShopTimeTablesDay>>? {
            val json = PreferenceManager.getDefaultSharedPreferences(context).getString("open_at", null) ?: return null
            return Gson().fromJson(json, OpenAtTypeToken().type)
        }

        @JvmStatic
        fun getPrizeFromPrizePost(prizePost: PrizePost): Product? =
            StatusManager.currentShopData.value?.products?.firstOrNull { it.id == prizePost.product_id }

        /**
         * Makes the token's shop the current one: it takes the session's tokens, which persist
         * keeps in the preferences with the shop id and opening hours, and is published through
         * StatusManager.
         */
        @JvmStatic
        fun copy(context: Application, token: Token, persist: Boolean) {
            val shop = token.shop
            shop.token = token.token
            shop.ablyToken = JWT(token.token).getClaim("x-ably-token").asString()
            shop.is_fun = token.isIs_fun
            shop.is_christmas = token.isIs_christmas
            if (persist) {
                // One edit, so the token is never read without its shop id.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("token", token.token)
                    .putString("refresh_token", token.refresh_token ?: getRefresh_token(context))
                    .putString("id", shop.id).putString("open_at", Gson().toJson(shop.open_at)).apply()
            }
            StatusManager.updateCurrentShop(shop)
        }
    }
}
