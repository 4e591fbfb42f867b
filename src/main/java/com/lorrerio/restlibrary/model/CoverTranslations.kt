/*
 * Holds an optional translated title and description for a cover and parcels them as two strings.
 * createFromParcel reads them in the order writeToParcel writes them, while Cover writes its own
 * presence flag before calling either.
 */
package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable

data class CoverTranslations(
                 val title: String?,
                 val description: String?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CoverTranslations> {
        override fun createFromParcel(parcel: Parcel): CoverTranslations {
            return CoverTranslations(parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<CoverTranslations?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
    }
}
