/*
 * Describes a cover shown to the user, with optional German and Spanish translations, and can be
 * passed between components as a Parcelable. Title and description lookups pick the translation
 * that matches the context's locale and fall back to the base text when that translation or its
 * field is missing. The linked product is found again on every call by scanning the products in
 * StatusManager's current shop data for a matching id. Parceling writes the fields in a fixed
 * order, with an int flag before each translation, and CREATOR reads them back in that same order.
 */
package com.lorrerio.restlibrary.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.utils.LocaleHelper

data class Cover(val image_url: String?,
                 val video_url: String?,
                 val type: CoverType,
                 val title: String,
                 val description: String?,
                 val product_id: String?,
                 val de: CoverTranslations?,
                 val es: CoverTranslations?) : Parcelable {
    fun getProduct(): Product? {
        // Returns null when there is no current shop data, it has no products, or none matches
        // product_id.
        val products = StatusManager.currentShopData.value?.products
        products?.forEach {product ->
            if (product.id.equals(this.product_id)) {
                return product
            }
        }
        return null
    }

    /**
     * With locale "es" and es = CoverTranslations(null, "x"), the de branch is skipped and the es
     * branch fails on the null title, so the base title is returned; getDescription follows the
     * same pattern.
     */
    fun getTitle(context: Context) : String? {
        return if (LocaleHelper.getLocale(context) == "de" && de?.title != null)
            de?.title
        else {
            if (LocaleHelper.getLocale(context) == "es" && es?.title != null)
                es?.title
            else title
        }
    }

    fun getDescription(context: Context) : String? {
        return if (LocaleHelper.getLocale(context) == "de" && de?.description != null)
            de?.description
        else {
            if (LocaleHelper.getLocale(context) == "es" && es?.description != null)
                es?.description
            else description
        }
    }

    companion object CREATOR : Parcelable.Creator<Cover> {
        override fun createFromParcel(parcel: Parcel): Cover {
            // Reads must follow writeToParcel's order exactly. Type and title are unwrapped with
            // !! because they were written non-null, and a 0 flag means that translation was
            // absent.
            return Cover(parcel.readString(),
                    parcel.readString(),
                    CoverType.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else CoverTranslations.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else CoverTranslations.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Cover?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image_url)
        dest.writeString(video_url)
        dest.writeString(type.name)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(product_id)
        if (de == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            de.writeToParcel(dest, flags)
        }
        if (es == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            es.writeToParcel(dest, flags)
        }
    }
}
