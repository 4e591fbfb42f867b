/*
 * Flattens a device record into an Android Parcel and rebuilds it from one, field by field in a
 * fixed order. writeToParcel writes strings directly and puts a 0/1 presence flag before each
 * nullable Int or Boolean. CREATOR.createFromParcel reads the values back in exactly that order,
 * so any change to one method must be mirrored in the other.
 */
package com.lorrerio.restlibrary.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class FixedDevice(override var device_id: String?,
                       override var app_version: String?,
                       override var app_code: Int?,
                       override var device_name: String,
                       override var device_type: String?,
                       override var updater_version: String?,
                       override val paired_device: String?,
                       override val is_standalone_animation: Boolean?,
                       override var is_floating_windows: Boolean?,
                       val battery_protection_mode: String? = null): Device(), Parcelable {

    override fun describeContents() = 0

    /**
     * Parcel data has no field names, so this write order is the format that createFromParcel
     * reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(device_id)
        dest.writeString(app_version)
        // With a flag, null becomes [0] and 42 becomes [1, 42], so the reader knows whether a
        // second int follows.
        if(app_code == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(app_code!!)
        }
        dest.writeString(device_name)
        dest.writeString(device_type)
        dest.writeString(updater_version)
        dest.writeString(paired_device)
        // A nullable Boolean has three states: null writes [0], false writes [1, 0] and true
        // writes [1, 1].
        if(is_standalone_animation == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if(is_standalone_animation!!) 1 else 0)
        }
        if(is_floating_windows == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if(is_floating_windows!!) 1 else 0)
        }
        dest.writeString(battery_protection_mode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FixedDevice?> = object : Parcelable.Creator<FixedDevice?> {
            override fun createFromParcel(`in`: Parcel): FixedDevice {
                // Kotlin evaluates arguments left to right, so each read here consumes the values
                // in the same order writeToParcel wrote them. Each flagged field reads one int for
                // null and two otherwise.
                return FixedDevice(
                    `in`.readString(),
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else `in`.readInt(),
                    `in`.readString()!!,
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    if(`in`.readInt() == 0) null else `in`.readInt() != 0,
                    if(`in`.readInt() == 0) null else `in`.readInt() != 0,
                    `in`.readString()
                )
            }

            override fun newArray(size: Int): Array<FixedDevice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
