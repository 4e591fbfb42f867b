/*
 * Ping is a snapshot of device, battery, network and app state that can be sent as a Parcelable.
 * create assembles it from the given BatteryInfos, NetworkInfos and CurrentDevice, and queries
 * pairing state, root availability, thermal status and extended battery metrics at call time.
 * writeToParcel and Creator.createFromParcel form a matched pair that reads and writes fields
 * strictly by position, so their order must stay identical. Nullable primitives and the nested
 * metrics are preceded by an int presence flag: 0 means null, 1 means a value follows.
 */
package com.lorrerio.restlibrary.model

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.lorrerio.restlibrary.battery.BatteryMetrics
import com.lorrerio.restlibrary.battery.BatteryMetricsCollector
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.utils.AttivitappPowerManager
import com.lorrerio.restlibrary.utils.BatteryInfos
import com.lorrerio.restlibrary.utils.NetworkInfos
import eu.chainfire.libsuperuser.Shell

data class Ping(
    val battery_level: Float,
    val battery_charging: Boolean,
    val battery_temperature: Float?,
    val device_type: String?,
    val wifi_name: String?,
    val wifi_strength: Int,
    val app_version: String?,
    val app_code: Int,
    val device_name: String,
    val updater_version: String?,
    val updater_activated: Boolean,
    val updater_root_avaiable: Boolean,
    var device_id: String?,
    val android_version: Int = Build.VERSION.SDK_INT,
    val is_paired: Boolean,
    val root_avaiable: Boolean?,
    val thermal_status: String?,
    /** Snapshot esteso della batteria. Nullable: può non essere valorizzato. */
    val battery_metrics: BatteryMetrics?
) : Parcelable {

    override fun describeContents(): Int { return 0 }
    /**
     * Any change to the order or count of writes here must be mirrored in createFromParcel, or
     * every later read shifts and gets the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(battery_level)
        dest.writeInt(if (battery_charging) 1 else 0)
        // A null temperature writes only the flag 0, while 38.5 writes 1 and then 38.5, so the
        // reader knows whether to consume a float.
        if (battery_temperature == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(battery_temperature)
        }
        dest.writeString(device_type)
        dest.writeString(wifi_name)
        dest.writeInt(wifi_strength)
        dest.writeString(app_version)
        dest.writeInt(app_code)
        dest.writeString(device_name)
        dest.writeString(updater_version)
        dest.writeInt(if (updater_activated) 1 else 0)
        dest.writeInt(if (updater_root_avaiable) 1 else 0)
        dest.writeString(device_id)  // nullable writeString è gestito da Parcel
        dest.writeInt(android_version)
        dest.writeInt(if (is_paired) 1 else 0)
        // This is tri-state in two ints at most: null writes 0, true writes 1 then 1, and false
        // writes 1 then 0.
        if (root_avaiable == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (root_avaiable) 1 else 0)
        }
        dest.writeString(thermal_status)
        // The nested metrics write their own fields after the flag, and the reader hands the same
        // parcel position to BatteryMetrics.CREATOR.
        if (battery_metrics == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            battery_metrics.writeToParcel(dest, flags)
        }
    }

    class Creator : Parcelable.Creator<Ping> {
        /**
         * Arguments are read positionally in the exact write order, and device_name uses !!, so a
         * null string at that position throws.
         */
        override fun createFromParcel(parcel: Parcel): Ping = Ping(
            parcel.readFloat(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readFloat(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else BatteryMetrics.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<Ping?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Temperatura riportata dai dispositivi con sensore fittizio:
         * in questo caso il valore viene inviato come assente.
         */
        private const val STUB_BATTERY_TEMP_C: Float = 25.0f

        @JvmField
        val CREATOR: Parcelable.Creator<Ping> = Creator()

        /**
         * trigger is passed only to BatteryMetricsCollector.collect and is not stored in the Ping.
         */
        fun create(
            bi: BatteryInfos,
            ni: NetworkInfos,
            cd: CurrentDevice,
            context: Context,
            trigger: String = "periodic"
        ): Ping {
            val metrics = BatteryMetricsCollector.collect(context, trigger)
            // A temperature exactly equal to 25.0 becomes null, while 25.1 is kept. is_paired
            // treats a null LiveData-style value as false, and Shell.SU.available() starts a su
            // check, so this call does blocking work.
            return Ping(
                battery_level = bi.level,
                battery_charging = bi.isCharging,
                battery_temperature = if (bi.temperature == STUB_BATTERY_TEMP_C) null else bi.temperature,
                device_type = cd.device_type,
                wifi_name = ni.wifiName,
                wifi_strength = ni.wifiStrength,
                app_version = Version.getName(context),
                app_code = Version.getCode(context),
                device_name = cd.device_name,
                updater_version = cd.updater_version,
                updater_activated = cd.isUpdater_activated,
                updater_root_avaiable = cd.updater_root_avaiable,
                device_id = cd.device_id,
                android_version = Build.VERSION.SDK_INT,
                is_paired = StatusManager.isPaired.value == true,
                root_avaiable = Shell.SU.available(),
                thermal_status = AttivitappPowerManager.getThermalStatus(),
                battery_metrics = metrics
            )
        }
    }
}
