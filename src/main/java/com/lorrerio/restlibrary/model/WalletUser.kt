package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Wallet state of a user; expire_at and created_at are kept as raw strings and parsed only on
 * demand.
 */
data class WalletUser(
        var current_balance: Double,
        var temporary_disabled: Boolean,
        var expire_at: String?,
        var created_at: String?,
        var gitcard_created_by: User?) : Parcelable {

    /**
     * Returns null both when expire_at is null and when it does not match the pattern, so callers
     * cannot tell the two apart.
     */
    fun getExpire_atDate(): Date? {
        return try {
            // The pattern treats 'Z' as a literal, so the format is set to read the instant in UTC.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(expire_at)
        }
        catch (e: ParseException) {
            null
        }
        catch( e:NullPointerException){
            null
        }

    }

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
     * The boolean is stored as an int and the creating user as a Serializable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeDouble(current_balance)
            it.writeInt(if (temporary_disabled) 1 else 0)
            it.writeString(expire_at)
            it.writeString(created_at)
            // The user is written via Java serialization; null is allowed.
            it.writeSerializable(gitcard_created_by)
        }
    }

    /**
     * In addition to writeToParcel method, you must also add a static CREATOR object to your Parcelable class.
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a static field for the Android framework.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<WalletUser> = object : Parcelable.Creator<WalletUser> {

            // Fields are read in the same order writeToParcel writes them
            override fun createFromParcel(parcel: Parcel): WalletUser = WalletUser (
                    current_balance = parcel.readDouble(),
                    temporary_disabled = parcel.readInt() != 0,
                    expire_at = parcel.readString(),
                    created_at = parcel.readString(),
                    gitcard_created_by = parcel.readSerializable() as User?)

            override fun newArray(size: Int) = arrayOfNulls<WalletUser>(size)
        }
    }
    //endregion
}
