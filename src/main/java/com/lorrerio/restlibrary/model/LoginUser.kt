/*
 * Parcels a logged-in user: the scalar fields go first, then an optional list of FixedShop. Each
 * shop is written and read by FixedShop's own parcel code. createFromParcel reads in the same
 * order as writeToParcel, so the two must change together.
 */
package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable

data class LoginUser(val id: Int,
                     val avatar_url: String,
                     val email: String,
                     val first_name: String,
                     val gender: String,
                     val last_name: String,
                     val shops: List<FixedShop>?): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(avatar_url)
        dest.writeString(email)
        dest.writeString(first_name)
        dest.writeString(gender)
        dest.writeString(last_name)
        // The flag keeps a null list apart from an empty one: null writes [0], empty writes [1,
        // 0], and two shops write [1, 2] followed by each shop's fields.
        if(shops == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(shops.size)
            for(shop in shops){
                shop.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginUser?> = object : Parcelable.Creator<LoginUser?> {
            override fun createFromParcel(`in`: Parcel): LoginUser {

                return LoginUser(
                    `in`.readInt(),
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    `in`.readString()!!,
                    if(`in`.readInt() == 0){
                        null
                    } else {
                        // The count must be read before any shop, because the shops follow it back
                        // to back in the parcel.
                        val length = `in`.readInt()
                        mutableListOf<FixedShop>().apply {
                            // List(length) calls the lambda once per index in order, so the shops
                            // are read one after another, each using up its own fields.
                            addAll(List(length){FixedShop.CREATOR.createFromParcel(`in`)})
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<LoginUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
