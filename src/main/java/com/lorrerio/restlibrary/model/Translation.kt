/*
 * Passes a translated description across a Parcel as a single string, written by writeToParcel and
 * read back by CREATOR.
 */
package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A booster's description in another language.
 */
data class Translation(val description: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null description is written as a null string and read back as null by readString.
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Translation> = object : Parcelable.Creator<Translation> {
            override fun createFromParcel(parcel: Parcel): Translation = Translation(parcel.readString())

            override fun newArray(size: Int): Array<Translation?> = arrayOfNulls(size)
        }
    }
}
