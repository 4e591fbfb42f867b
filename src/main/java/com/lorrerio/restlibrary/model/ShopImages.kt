/*
 * Passes a shop's cover URL list across a Parcel as one string list, written by writeToParcel and
 * rebuilt by CREATOR.
 */
package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The shop's pictures; cover holds the cover image URLs, the first one shown.
 */
data class ShopImages(val cover: List<String>?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeStringList marks a null list, and createStringArrayList returns null for that mark,
        // so a missing cover list stays null rather than becoming empty.
        dest.writeStringList(cover)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopImages> = object : Parcelable.Creator<ShopImages> {
            override fun createFromParcel(parcel: Parcel): ShopImages = ShopImages(parcel.createStringArrayList())

            override fun newArray(size: Int): Array<ShopImages?> = arrayOfNulls(size)
        }
    }
}
