/*
 * Product is a serializable reward item whose JSON field names map onto its properties, with Gson
 * handling the renamed visible flag. The name and subtitle getters choose a German or Spanish
 * translation by locale and otherwise fall back to the base text. The name fallback also fills in
 * the current user's first name. Availability comes from audience lists, and a campaign promo
 * check compares promo tags and ids on both the product and the user. The image URL is turned into
 * an absolute URL the first time it is read.
 */
package com.lorrerio.restlibrary.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.lorrerio.restlibrary.utils.LocaleHelper
import java.io.Serializable

class Product : Serializable {

    var id: String? = null
    val coins: Int
    private val name: String
    private var subtitle: String? = null
    /** Visibilità del prodotto nell'app; nel JSON il campo si chiama "visible". */
    @SerializedName("visible") val isVisible: Boolean
    private var image_url: String? = null
    var audience_list_ids: List<String>? = null
        private set
    var prize_limit: PrizeLimit? = null
        private set
    /**
     * This is non-null only when the first constructor got an initialPromo or when it is filled in
     * from JSON, and then holds that single entry at first.
     */
    private var promos: MutableList<String?>? = null
    /**
     * Nothing in this class assigns de or es, so they stay null unless set when the object is
     * deserialized; only the two localized getters read them.
     */
    private var de: Translations? = null
    private var es: Translations? = null

    /**
     * Determina se l'utente puo' riscattare questo premio in base ai suoi segmenti.
     */
    fun isAvailableFor(user: CurrentUser?): Boolean =
        AudienceLists.isEligible(audience_list_ids, user?.member_audience_list_ids)

    /**
     * true quando sia il premio sia l'utente hanno la promo "campaign"
     * e l'id del premio e' tra i campaign_promo_ids dell'utente.
     */
    fun isUserCampaignPromo(user: CurrentUser): Boolean {
        // Each missing piece returns false: no product promos, no "campaign" tag on either side,
        // or null campaign_promo_ids. Only then does membership of this id decide the result.
        val decoded = promos ?: return false
        if (!decoded.contains("campaign")) return false
        if (!user.promos.orEmpty().contains("campaign")) return false
        val promoIds = user.campaign_promo_ids ?: return false
        return promoIds.contains(id)
    }

    /**
     * This exposes the same list instance as promos, typed as read-only.
     */
    val promo: List<String?>? get() = promos

    constructor(
        coins: Int,
        image_url: String?,
        name: String,
        visible: Boolean,
        initialPromo: String?
    ) {
        this.coins = coins
        this.image_url = image_url
        this.name = name
        this.isVisible = visible
        if (initialPromo != null) {
            promos = ArrayList()
            (promos as ArrayList<String?>).add(initialPromo)
        }
    }

    /**
     * This constructor leaves promos null and makes the product visible.
     */
    constructor(coins: Int, image_url: String?, name: String) {
        this.coins = coins
        this.image_url = image_url
        this.name = name
        this.isVisible = true
    }

    /**
     * The German or Spanish translation wins when one exists, and translated names skip
     * placeholder substitution. Otherwise {{FNAME}} is replaced by the user's first_name, escaped
     * so that characters like $ are inserted literally. With no current user, the raw name is
     * returned.
     */
    fun getName(context: Context): String? {
        if (LocaleHelper.getLocale(context) == "de" && de?.name != null) {
            return de!!.name
        }
        if (LocaleHelper.getLocale(context) == "es" && es?.name != null) {
            return es!!.name
        }
        val cu = CurrentUser.getInstance()
        if (cu != null) {
            val regex = Regex("\\{\\{FNAME\\}\\}")
            return regex.replace(name, Regex.escapeReplacement(cu.first_name))
        }
        return name
    }

    fun getSubtitle(context: Context): String? {
        if (LocaleHelper.getLocale(context) == "de" && de?.subtitle != null) {
            return de!!.subtitle
        }
        if (LocaleHelper.getLocale(context) == "es" && es?.subtitle != null) {
            return es!!.subtitle
        }
        return subtitle
    }

    fun setImage_url(image_url: String?) {
        this.image_url = image_url
    }

    fun getImage_url(): String? {
        // This getter writes back into the field: "a.png" becomes the products base URL plus
        // "a.png" on the first call. Later calls, and any value starting with "http", are returned
        // unchanged.
        if (image_url != null && !image_url!!.startsWith("http"))
            image_url = "https://s3.amazonaws.com/example-bucket/products/" + image_url
        return image_url
    }

    private class Translations(val name: String?, val subtitle: String?) : Serializable
}
