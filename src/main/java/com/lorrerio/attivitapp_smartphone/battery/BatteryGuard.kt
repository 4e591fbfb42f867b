/*
 * Holds the battery near a fixed charge level on rooted devices by reading and writing
 * power-supply sysfs nodes through a root shell. start creates one background thread. initAndLoop
 * checks for root and for the charge node, reporting no capability if either is missing. loop then
 * runs tick every minute. tick switches charging off at or above 60% and back on below it, then
 * publishes capability and state to ChargeControlReporter.
 */
package com.lorrerio.attivitapp_smartphone.battery

import android.os.Handler
import android.os.HandlerThread

import com.lorrerio.restlibrary.battery.ChargeControlReporter
import com.lorrerio.restlibrary.communications.StatusManager
import com.lorrerio.restlibrary.utils.Logger

import eu.chainfire.libsuperuser.Shell

object BatteryGuard {
  private const val NODE_SOC         = "/sys/class/power_supply/battery/capacity"
  private const val NODE_CHARGE      = "/sys/class/power_supply/battery/charging_enabled"
  private const val SOC_PARK_THRESHOLD = 60
  private const val POLL_INTERVAL_MS = 60_000L

  /**
   * Set to true only after root and the charge node have both been found.
   */
  @Volatile var active = false
    private set
  // null finché il nodo non è stato letto con successo.
  @Volatile var lastChargeEnabled: Int? = null
    private set

  private var thread: HandlerThread? = null
  private var handler: Handler? = null
  @Volatile private var started = false

  fun start() {
    if (started) return
    started = true
    thread = HandlerThread("BatteryGuard").also { it.start() }
    // The handler is bound to the guard's own looper, so all shell I/O runs in order and off the
    // main thread.
    handler = Handler(thread!!.looper)
    handler!!.post { initAndLoop() }
  }

  private fun initAndLoop() {
    if (!Shell.SU.available()) {
      Logger.info("BatteryGuard: no root, disabled on this device")
      ChargeControlReporter.capability = "none"
      ChargeControlReporter.state = "unknown"
      return
    }
    if (!nodeExists(NODE_CHARGE)) {
      Logger.info("BatteryGuard: $NODE_CHARGE absent, disabled on this device")
      ChargeControlReporter.capability = "none"
      ChargeControlReporter.state = "unknown"
      return
    }
    active = true
    Logger.info("BatteryGuard: active")
    loop()
  }

  private fun loop() {
    try {
      tick()
    } catch (e: Exception) {
      Logger.error("BatteryGuard tick failed: ${e.message}")
    }
    // Rescheduling happens even when tick threw, so one failed read does not stop polling.
    handler?.postDelayed({ loop() }, POLL_INTERVAL_MS)
  }

  // Single-node ChargeController: soglia fissa a 60%.
  //   soc >= 60% -> charging_enabled = 0
  //   soc < 60%  -> charging_enabled = 1 (rilascio, solo se era 0)
  // Mai scritture ripetute se il valore corrente coincide già col target.
  private fun tick() {
    val soc = readNode(NODE_SOC)
    // readNode gives null when the shell returns nothing or the first line is not an integer.
    var chargeEnabled = readNode(NODE_CHARGE)

    if (soc != null) {
      // At soc 60 with charging 1, the code writes 0. At soc 59 with charging 0, it writes 1. At
      // soc 59 with charging 1, nothing is written. A null charge value counts as not 0, so it is
      // also set to 0 at or above 60. A null soc skips both branches.
      if (soc >= SOC_PARK_THRESHOLD && chargeEnabled != 0) {
        writeNode(NODE_CHARGE, 0)
        Logger.info("BatteryGuard: charging_enabled $chargeEnabled -> 0 (soc=${soc}%)")
        chargeEnabled = 0
      } else if (soc < SOC_PARK_THRESHOLD && chargeEnabled == 0) {
        writeNode(NODE_CHARGE, 1)
        Logger.info("BatteryGuard: charging_enabled $chargeEnabled -> 1 (soc=${soc}% < ${SOC_PARK_THRESHOLD}%)")
        chargeEnabled = 1
      }
    }
    lastChargeEnabled = chargeEnabled

    // Il controllo charging_enabled è single-node: niente profili 80%.
    // Se il backend richiede "hold_80",
    // riportiamo che il controllo non è disponibile su questa tecnologia.
    val shop = StatusManager.currentShopData.value
    val requestedMode = shop?.batteryProtectionMode ?: "off"
    // The hold_80 report still follows the parking done above, so state is reported as unknown
    // even while charging is being held.
    if (requestedMode == "hold_80") {
      ChargeControlReporter.capability = "none"
      ChargeControlReporter.state = "unknown"
      ChargeControlReporter.protectionModeApplied = "off"
      ChargeControlReporter.protectionUnavailableReason = "unsupported_profile"
      return
    }

    ChargeControlReporter.capability = "charging_enabled"
    // A null charge value is reported as charging_allowed.
    ChargeControlReporter.state = if (chargeEnabled != 0) "charging_allowed" else "stopped_by_app"
    ChargeControlReporter.protectionModeApplied = "off"
    ChargeControlReporter.protectionUnavailableReason = null
  }

  private fun nodeExists(path: String): Boolean {
    // The shell test prints 1 or 0, and a null or other output counts as absent.
    val out = Shell.Pool.SU.run("[ -e $path ] && echo 1 || echo 0", false)
    return out?.firstOrNull()?.trim() == "1"
  }

  private fun readNode(path: String): Int? {
    val out = Shell.Pool.SU.run("cat $path", false) ?: return null
    return out.firstOrNull()?.trim()?.toIntOrNull()
  }

  private fun writeNode(path: String, value: Int) {
    // The write result is not checked, and tick records the target value as if it succeeded.
    Shell.Pool.SU.run("echo $value > $path")
  }
}
