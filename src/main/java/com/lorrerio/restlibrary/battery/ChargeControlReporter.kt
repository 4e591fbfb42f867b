package com.lorrerio.restlibrary.battery

/**
 * Singleton passivo per far arrivare al [BatteryMetricsCollector]
 * lo stato del Charge Control.
 *
 * Se nessuno setta nulla, tutti i campi restano null.
 */
object ChargeControlReporter {

    /**
     * Writers set these fields and the collector reads them from any thread. Each field is read
     * separately, so one snapshot may mix values from different updates.
     */
    @Volatile var capability: String? = null

    /**
     * The collector copies this into chargeControlState unchanged, and it stays null while unset.
     */
    @Volatile var state: String? = null

    /** Modalità protezione applicata. */
    @Volatile var protectionModeApplied: String? = null

    /** Motivo per cui la modalità di protezione non è disponibile. */
    @Volatile var protectionUnavailableReason: String? = null

    /** Fuel gauge SOC %. */
    @Volatile var fuelGaugeSocPercent: Int? = null
    /** Fuel gauge BatCar mAh. */
    @Volatile var fuelGaugeBatCarMah: Int? = null
    /** Fuel gauge Qmax mAh. */
    @Volatile var fuelGaugeQmaxMah: Int? = null
    /** Fuel gauge current mA. */
    @Volatile var fuelGaugeCurrentMa: Int? = null

    /** App SoC %. */
    @Volatile var appSocPercent: Int? = null

    /** Minuti di discharge con alimentazione collegata. */
    @Volatile var pluggedDischargingMin: Int? = null

    /** Ultima lettura REG01 del chip Fan5405. */
    @Volatile var fan5405Reg1: Int? = null

    /**
     * Hook per il refresh dei dati. Signature: `(timeoutMs: Long) -> Unit`.
     * Il collector la invoca su background thread prima di leggere le metriche;
     * su main thread non viene invocata.
     */
    @Volatile var refreshHook: ((Long) -> Unit)? = null

    /** Hook di preparazione allo spegnimento: `(Long) -> Boolean`. */
    @Volatile var prepareForShutdownHook: ((Long) -> Boolean)? = null
}
