/*
 * Builds one BatteryMetrics snapshot and turns raw platform values into normalised units and
 * strings. Level and scale become a percent, millivolts become volts, tenths of a degree become
 * °C, microamps become mA and microvolts become volts, while status, plug type and health codes
 * become lowercase words. Each source that is absent, unreadable or returns a sentinel leaves its
 * own field null without stopping the others. Several values carry a source tag that records where
 * they came from. The ChargeControlReporter fields are copied last, so when collect runs off the
 * main thread they reflect the refresh it triggers first.
 */
package com.lorrerio.restlibrary.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import java.io.File
import java.util.Locale

/**
 * Raccolta sincrona delle metriche batteria da API Android pubbliche + sysfs
 * best-effort. I campi non disponibili restano null.
 *
 * Fonti:
 * - campi forniti da [ChargeControlReporter] (se impostati);
 * - dati pubblici standard (BatteryManager + sticky Intent + sysfs).
 *
 * Su background thread invoca [ChargeControlReporter.refreshHook] prima di leggere;
 * su main thread no.
 */
object BatteryMetricsCollector {

    /** Timeout (ms) passato a [ChargeControlReporter.refreshHook]. */
    private const val REFRESH_TIMEOUT_MS = 1000L

    /**
     * Valore stub della temperatura batteria: se letto, viene trattato come
     * dato assente (source "android_stub_25").
     */
    private const val STUB_BATTERY_TEMP_C = 25f

    /**
     * Returns a new object on every call and keeps no state between calls; trigger is copied
     * through unchanged.
     */
    fun collect(context: Context, trigger: String): BatteryMetrics {
        // Refresh solo da background thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Runs before any reading; if no hook is set, nothing happens.
            ChargeControlReporter.refreshHook?.invoke(REFRESH_TIMEOUT_MS)
        }

        // A null receiver only returns the current sticky intent without registering anything. The
        // result can be null, which is why every extra below is read with ?. and a default.
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // level 45 and scale 50 give 90.0. A missing level or a scale of 0 or less gives null
        // rather than dividing by zero.
        val percent = if (level >= 0 && scale > 0) level * 100f / scale else null

        val statusInt = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // The -1 default and any status not listed map to "unknown".
        val statusStr = when (statusInt) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "discharging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "not_charging"
            else -> "unknown"
        }

        val pluggedInt = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
        val pluggedTypeStr = when (pluggedInt) {
            BatteryManager.BATTERY_PLUGGED_AC -> "ac"
            BatteryManager.BATTERY_PLUGGED_USB -> "usb"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "wireless"
            // 0 means no power source. The -1 default, any other plug type and any combination of
            // bits fall to "unknown".
            0 -> "none"
            else -> "unknown"
        }

        // Voltage da BATTERY_CHANGED sticky
        val voltageMilliV = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)?.takeIf { it > 0 }
        // 4200 mV becomes 4.2 V; zero or negative extras were already dropped to null.
        val voltageVolts = voltageMilliV?.let { it / 1000f }
        val voltageSource = if (voltageVolts != null) "android_extra" else null

        // Il valore stub 25.0 °C non viene conteggiato come dato disponibile.
        val rawTempC = intent
            ?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Int.MIN_VALUE)
            ?.takeIf { it != Int.MIN_VALUE }
            ?.let { it / 10f }
        // A raw extra of 312 gives 31.2 °C with source "android_extra". Exactly 250 gives 25.0,
        // which leaves the temperature null but sets the source to "android_stub_25", so a stub
        // reading stays distinguishable from a missing one.
        val (batteryTempC, batteryTempSource) = when {
            rawTempC == null -> null to null
            rawTempC == STUB_BATTERY_TEMP_C -> null to "android_stub_25"
            else -> rawTempC to "android_extra"
        }

        val technology = intent?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
        // With no intent the result is null; with an intent that lacks the extra it is "unknown".
        val healthStr = intent?.let { healthToString(it.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)) }

        // Solo API 34+ ha la sticky key dedicata.
        val cycleCount: Int? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && intent != null) {
            // Negative values, including the -1 default, become null.
            val v = intent.getIntExtra("android.os.extra.CYCLE_COUNT", -1)
            if (v >= 0) v else null
        } else null

        // BatteryManager props: 0 o Int.MIN_VALUE = property non disponibile
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        // Both 0 and Int.MIN_VALUE count as unavailable, so a genuine zero reading is also
        // reported as null; the same rule applies to both current properties.
        val chargeCounterMicroAh = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
            ?.takeIf { it != 0 && it != Int.MIN_VALUE }
            ?.toLong()
        val currentNowMicroA = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
            ?.takeIf { it != 0 && it != Int.MIN_VALUE }
        // The sign is kept: -1500000 µA gives -1500.0 mA.
        val currentNowMa = currentNowMicroA?.let { it / 1000f }
        val currentAvgMicroA = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE)
            ?.takeIf { it != 0 && it != Int.MIN_VALUE }
        val currentAvgMa = currentAvgMicroA?.let { it / 1000f }

        // sysfs best-effort
        val chargeFullUah = readSysfsLong("/sys/class/power_supply/battery/charge_full")
        // Missing files, read errors and non-numeric contents all yield null.
        val chargeFullDesignUah = readSysfsLong("/sys/class/power_supply/battery/charge_full_design")
        // Read in microvolts and divided by 1_000_000 when the result is built, so 5000000 becomes
        // 5.0 V.
        val chargerVoltageUv = readSysfsLong("/sys/class/power_supply/battery/ChargerVoltage")

        // Thermal zones: cpu/tsens per processore, pmic/pm[N] per PMIC (case-insensitive).
        val (thermalCpuC, thermalPmicC) = readThermalZones()

        // deviceModel and buildModel hold the same Build.MODEL value. kernelVersion is the whole
        // trimmed text of /proc/version.
        return BatteryMetrics(
            // Device identity
            deviceModel = Build.MODEL,

            // Core
            trigger = trigger,
            percent = percent,
            status = statusStr,
            pluggedType = pluggedTypeStr,

            // Voltage
            voltageVolts = voltageVolts,
            voltageSource = voltageSource,

            // Current
            currentNowMa = currentNowMa,
            currentNowMicroA = currentNowMicroA?.toLong(),
            currentSource = if (currentNowMicroA != null) "BatteryManager.CURRENT_NOW" else null,
            currentAvgMa = currentAvgMa,

            chargerVoltageVolts = chargerVoltageUv?.let { it / 1_000_000f },

            // Battery temp + source tracking
            temperatureC = batteryTempC,
            temperatureSource = batteryTempSource,

            // Thermal zones
            cpuTempC = thermalCpuC,
            pmicDieTempC = thermalPmicC,

            // Charge counter
            chargeCounterUah = chargeCounterMicroAh,

            // sysfs diag (best-effort)
            chargeFullUah = chargeFullUah,
            chargeFullDesignUah = chargeFullDesignUah,

            // sticky Intent extras
            cycleCount = cycleCount,
            health = healthStr,
            technology = technology,

            // Charge control telemetry (da ChargeControlReporter)
            chargeControlCapability = ChargeControlReporter.capability,
            chargeControlState = ChargeControlReporter.state,
            chargeControlProtectionApplied = ChargeControlReporter.protectionModeApplied,
            chargeControlFailureReason = ChargeControlReporter.protectionUnavailableReason,
            max17050SocPct = ChargeControlReporter.fuelGaugeSocPercent,
            max17050BatCarMah = ChargeControlReporter.fuelGaugeBatCarMah,
            max17050QmaxMah = ChargeControlReporter.fuelGaugeQmaxMah,
            max17050CurrentMa = ChargeControlReporter.fuelGaugeCurrentMa,
            appSocPct = ChargeControlReporter.appSocPercent,
            pluggedMinutesSinceFull = ChargeControlReporter.pluggedDischargingMin,
            fan5405Reg1 = ChargeControlReporter.fan5405Reg1,

            // Device identity + environment
            buildModel = Build.MODEL,
            androidVersion = Build.VERSION.SDK_INT,
            kernelVersion = readSysfsString("/proc/version"),
        )
    }

    /**
     * Codes not listed, including the -1 default, map to "unknown".
     */
    private fun healthToString(health: Int): String = when (health) {
        BatteryManager.BATTERY_HEALTH_GOOD -> "good"
        BatteryManager.BATTERY_HEALTH_OVERHEAT -> "overheat"
        BatteryManager.BATTERY_HEALTH_DEAD -> "dead"
        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "over_voltage"
        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "unspecified_failure"
        BatteryManager.BATTERY_HEALTH_COLD -> "cold"
        else -> "unknown"
    }

    /**
     * Any exception, such as a missing file or a denied read, becomes null, and so does a file
     * that is empty after trimming.
     */
    private fun readSysfsString(path: String): String? = try {
        File(path).readText().trim().takeIf { it.isNotEmpty() }
    } catch (_: Exception) {
        null
    }

    /**
     * "12345\n" trims to 12345; text like "n/a" gives null.
     */
    private fun readSysfsLong(path: String): Long? = readSysfsString(path)?.toLongOrNull()

    /**
     * Legge i thermal-zone cpu/tsens e pmic.
     * Best-effort: copriamo zone 0..19. Match type generico case-insensitive.
     * Ritorna (cpuC, pmicDieC); entrambe nullable.
     */
    private fun readThermalZones(): Pair<Float?, Float?> {
        // Scans zones 0 to 19 and stops early once both temperatures are set; zones without a
        // readable type file are skipped rather than ending the scan.
        var cpu: Float? = null
        var pmic: Float? = null
        for (i in 0..19) {
            if (cpu != null && pmic != null) break
            val typeRaw = readSysfsString("/sys/class/thermal/thermal_zone$i/type") ?: continue
            val type = typeRaw.lowercase(Locale.ROOT)
            // The cpu test runs first, so a zone whose type matches both patterns is used only for
            // the cpu. If its temperature parses to null, cpu stays null and a later zone can
            // still fill it.
            val isCpuZone = cpu == null && (type.contains("cpu") || type.contains("tsens"))
            // Matches "pmic" or "pm" followed by a digit anywhere in the lowercased type, for
            // example "pm0".
            val isPmicZone = pmic == null && (type.contains("pmic") || Regex("pm\\d").containsMatchIn(type))
            if (isCpuZone) {
                cpu = parseThermalZoneTemp("/sys/class/thermal/thermal_zone$i/temp")
            } else if (isPmicZone) {
                pmic = parseThermalZoneTemp("/sys/class/thermal/thermal_zone$i/temp")
            }
        }
        return cpu to pmic
    }

    private fun parseThermalZoneTemp(path: String): Float? {
        val raw = readSysfsString(path)?.toFloatOrNull() ?: return null
        // Valori oltre 1000 sono in millesimi di grado
        val celsius = if (raw > 1000f) raw / 1000f else raw
        // Results outside 20 to 120 °C become null, so 5 or 150 is treated as no reading.
        return celsius.takeIf { it in 20f..120f }
    }
}
