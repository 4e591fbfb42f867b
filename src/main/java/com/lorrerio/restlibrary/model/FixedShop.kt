/*
 * Writes a shop's fields into a Parcel in a fixed order and reads them back in that order through
 * CREATOR. The optional images are guarded by a 0/1 flag and delegated to ShopImages' own parcel
 * code. That is why the two sides must stay aligned.
 */
package com.lorrerio.restlibrary.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class FixedShop(override val id: String,
                     override val name: String,
                     override val images: ShopImages?,
                     override val path_name: String,
                     override val address: String,
                     override val city: String): Shop(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        if(images == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            images.writeToParcel(dest, flags)
        }
        dest.writeString(path_name)
        dest.writeString(address)
        dest.writeString(city)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FixedShop> = object : Parcelable.Creator<FixedShop> {
            override fun createFromParcel(`in`: Parcel): FixedShop {
                // Every string here is asserted non-null with !!, which matches the non-null
                // fields that writeToParcel writes. The images argument checks the flag before
                // calling ShopImages.CREATOR.
                return FixedShop(
                    `in`.readString()!!,
                    `in`.readString()!!,
                    if (`in`.readInt() == 0) null else ShopImages.CREATOR.createFromParcel(`in`),
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FixedShop?> {
                return arrayOfNulls(size)
            }
        }
    }
}
