/*
 * Holds one reading of battery, charger and device values as a Parcelable data class.
 * writeToParcel writes each constructor value in order, and CREATOR reads them back in the same
 * order, casting each to its declared type. The write order and the read order are therefore one
 * contract. As a data class, it also gets equals, hashCode and copy over all its constructor
 * fields.
 */
package com.lorrerio.restlibrary.battery

import android.os.Parcel
import android.os.Parcelable

/**
 * Snapshot of the battery and charger state that BatteryMetricsCollector reads, sent with the
 * ping. Values the device does not expose stay null.
 */
data class BatteryMetrics(
    val deviceModel: String,
    val trigger: String,
    val percent: Float?,
    val status: String,
    val pluggedType: String,
    val voltageVolts: Float?,
    val voltageSource: String?,
    val currentNowMa: Float?,
    val currentNowMicroA: Long?,
    val currentSource: String?,
    val currentAvgMa: Float?,
    val chargerVoltageVolts: Float?,
    val temperatureC: Float?,
    val temperatureSource: String?,
    val cpuTempC: Float?,
    val pmicDieTempC: Float?,
    val chargeCounterUah: Long?,
    val chargeFullUah: Long?,
    val chargeFullDesignUah: Long?,
    val cycleCount: Int?,
    val health: String?,
    val technology: String?,
    val chargeControlCapability: String?,
    val chargeControlState: String?,
    val chargeControlProtectionApplied: String?,
    val chargeControlFailureReason: String?,
    val max17050SocPct: Int?,
    val max17050BatCarMah: Int?,
    val max17050QmaxMah: Int?,
    val max17050CurrentMa: Int?,
    val appSocPct: Int?,
    val pluggedMinutesSinceFull: Int?,
    val fan5405Reg1: Int?,
    val buildModel: String,
    val androidVersion: Int,
    val kernelVersion: String?
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Each value goes through writeValue, which keeps its type and null, in constructor order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match createFromParcel exactly. A field added or moved on only one side
        // shifts every later value into the wrong slot, and the cast there then throws or fills
        // the wrong field.
        dest.writeValue(deviceModel)
        dest.writeValue(trigger)
        // A null Float is written as writeValue's null marker, and readValue returns null for it,
        // so percent comes back as null rather than 0.
        dest.writeValue(percent)
        dest.writeValue(status)
        dest.writeValue(pluggedType)
        dest.writeValue(voltageVolts)
        dest.writeValue(voltageSource)
        dest.writeValue(currentNowMa)
        // A Long is written with its own type tag, so readValue returns a Long and the "as Long?"
        // cast matches. Writing an Int here would make the read-side cast fail.
        dest.writeValue(currentNowMicroA)
        dest.writeValue(currentSource)
        dest.writeValue(currentAvgMa)
        dest.writeValue(chargerVoltageVolts)
        dest.writeValue(temperatureC)
        dest.writeValue(temperatureSource)
        dest.writeValue(cpuTempC)
        dest.writeValue(pmicDieTempC)
        dest.writeValue(chargeCounterUah)
        dest.writeValue(chargeFullUah)
        dest.writeValue(chargeFullDesignUah)
        dest.writeValue(cycleCount)
        dest.writeValue(health)
        dest.writeValue(technology)
        dest.writeValue(chargeControlCapability)
        dest.writeValue(chargeControlState)
        dest.writeValue(chargeControlProtectionApplied)
        dest.writeValue(chargeControlFailureReason)
        dest.writeValue(max17050SocPct)
        dest.writeValue(max17050BatCarMah)
        dest.writeValue(max17050QmaxMah)
        dest.writeValue(max17050CurrentMa)
        dest.writeValue(appSocPct)
        dest.writeValue(pluggedMinutesSinceFull)
        dest.writeValue(fan5405Reg1)
        dest.writeValue(buildModel)
        // androidVersion is a non-null Int, and the read side casts it with "as Int", which throws
        // if the slot holds null.
        dest.writeValue(androidVersion)
        dest.writeValue(kernelVersion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BatteryMetrics> = object : Parcelable.Creator<BatteryMetrics> {
            override fun createFromParcel(parcel: Parcel): BatteryMetrics {
                // readValue uses the loader only for values such as Parcelables or Serializables;
                // every field here is a string or a boxed number.
                val loader = BatteryMetrics::class.java.classLoader
                // Arguments are read in writeToParcel's order. The non-null casts (deviceModel,
                // trigger, status, pluggedType, buildModel, androidVersion) throw if the slot
                // holds null, while nullable casts accept null. For example, the third value read
                // is percent, so a null written there comes back as null.
                return BatteryMetrics(
                parcel.readValue(loader) as String,
                parcel.readValue(loader) as String,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as String,
                parcel.readValue(loader) as String,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as Float?,
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as String?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as String,
                parcel.readValue(loader) as Int,
                parcel.readValue(loader) as String?
                )
            }

            // The array starts filled with nulls, as Parcelable.Creator expects.
            override fun newArray(size: Int): Array<BatteryMetrics?> = arrayOfNulls(size)
        }
    }
}
