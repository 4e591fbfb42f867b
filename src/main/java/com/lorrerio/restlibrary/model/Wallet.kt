package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable wallet configuration; nullable fields and lists are encoded with presence flags so
 * null survives a round trip.
 */
data class Wallet(
    val enabled: Boolean,
    val giftcard: Boolean,
    val custom_amounts: Boolean,
    val giftcard_custom_amounts: Boolean,
    val amounts: List<Int>?,
    val giftcard_amounts: List<Int>?,
    val suggested_amount: Int?,
    val suggested_giftcard_amount: Int?,
    val free_amount_percentage: Int?,
    val max_balance: Int,
    val multiplier: Double?
) : Parcelable {

    //region PARCELABLE
    /**
     * Interface for internal use
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable
     * interface implementation
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Save each field in the parcel that it will later be loaded by item in the
     * CREATOR interface method createFromParcel(Parcel source)
     *
     * Booleans are stored as ints; each nullable field is preceded by an int flag (0 = null, 1 = present),
     * and lists are additionally preceded by their size.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Every value below must be read back in exactly this order; adding or moving a field
        // means changing createFromParcel in the same position.
        dest.let {
            it.writeInt(if (enabled) 1 else 0)
            it.writeInt(if (giftcard) 1 else 0)
            it.writeInt(if (custom_amounts) 1 else 0)
            it.writeInt(if (giftcard_custom_amounts) 1 else 0)
            // A null list writes only the flag 0; a list writes 1, its size, then each item, so
            // [5, 10] becomes 1, 2, 5, 10.
            if (amounts == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(amounts.size)
                amounts.forEach { amount -> it.writeInt(amount) }
            }

            if (giftcard_amounts == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(giftcard_amounts.size)
                giftcard_amounts.forEach { amount -> it.writeInt(amount) }
            }
            // Nullable ints use the same flag scheme: null writes 0, a value of 20 writes 1 then
            // 20.
            if (suggested_amount == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(suggested_amount)
            }
            if (suggested_giftcard_amount == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(suggested_giftcard_amount)
            }
            if (free_amount_percentage == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(free_amount_percentage)
            }
            // max_balance is non-null, so it is written with no presence flag.
            it.writeInt(max_balance)
            if (multiplier == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                // writeDouble keeps the full double, so a multiplier such as 1.5 is restored
                // exactly.
                it.writeDouble(multiplier)
            }
        }
    }

    /**
     * In addition to writeToParcel method, you must also add a static CREATOR object to your Parcelable class.
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up by
         * reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Wallet> = object : Parcelable.Creator<Wallet> {

            // Fields are read in the same order writeToParcel writes them
            override fun createFromParcel(parcel: Parcel): Wallet = Wallet (
                enabled = parcel.readInt() != 0,
                giftcard = parcel.readInt() != 0,
                custom_amounts = parcel.readInt() != 0,
                giftcard_custom_amounts = parcel.readInt() != 0,
                amounts = if(parcel.readInt() == 0) null else MutableList(parcel.readInt()) { parcel.readInt()},
                giftcard_amounts = if(parcel.readInt() == 0) null else MutableList(parcel.readInt()) { parcel.readInt()},
                suggested_amount = if(parcel.readInt() == 0) null else parcel.readInt(),
                suggested_giftcard_amount = if(parcel.readInt() == 0) null else parcel.readInt(),
                free_amount_percentage = if(parcel.readInt() == 0) null else parcel.readInt(),
                max_balance = parcel.readInt(),
                multiplier = if(parcel.readInt() == 0) null else parcel.readDouble())

            override fun newArray(size: Int) = arrayOfNulls<Wallet>(size)
        }
    }
    //endregion
}
