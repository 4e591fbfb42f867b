package com.lorrerio.restlibrary.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable data holder for two optional strings; either may be null and round-trips as null
 * because writeString and readString both accept null.
 */
data class Translations(val tablet_name: String?, val privacy_policy_url: String?): Parcelable {
    //region PARCELABLE
    /**
     * Interface for internal use
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable
     * interface implementation
     */
    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags apply.
        return 0
    }

    /**
     * Save each field in the parcel that it will later be loaded by item in the
     * CREATOR interface method createFromParcel(Parcel source)
     *
     * Both strings are stored with writeString, so the CREATOR reads them back with readString()
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order here is the wire format: tablet_name first, then privacy_policy_url, matching
        // createFromParcel.
        dest.let {
            it.writeString(tablet_name)
            it.writeString(privacy_policy_url)
        }
    }

    /**
     * In addition to writeToParcel method, you must also add a static CREATOR object to your Parcelable class.
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up by
         * reflection when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Translations> = object : Parcelable.Creator<Translations> {

            // Fields are read in the same order writeToParcel writes them
            override fun createFromParcel(parcel: Parcel): Translations = Translations (
                    tablet_name = parcel.readString(),
                    privacy_policy_url = parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Translations>(size)
        }
    }
    //endregion
}
