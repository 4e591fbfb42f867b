/*
 * Passes one opening slot across a Parcel: writeToParcel writes start and then end, and CREATOR
 * reads them back in the same order.
 */
package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One opening slot of a day, start and end as "HH:mm".
 */
data class ShopTimeTablesDay(val start: String?, val end: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The two reads in createFromParcel follow this order, so writing end first would swap the
        // times. A null string comes back as null.
        dest.writeString(start)
        dest.writeString(end)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopTimeTablesDay> = object : Parcelable.Creator<ShopTimeTablesDay> {
            override fun createFromParcel(parcel: Parcel): ShopTimeTablesDay =
                ShopTimeTablesDay(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<ShopTimeTablesDay?> = arrayOfNulls(size)
        }
    }
}
