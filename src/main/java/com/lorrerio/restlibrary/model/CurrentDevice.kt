/*
 * Describes the running device and app as one shared instance that must be created through init
 * with the Application before getInstance is called. Default parameters supply the device id, the
 * app version name and code, and a readable device name. device_type comes from the package name,
 * or from another installed package when running inside the updater. The updater's version is
 * recorded only when root access is reported.
 */
package com.lorrerio.restlibrary.model

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import eu.chainfire.libsuperuser.Shell

class CurrentDevice private constructor(context: Context, override var device_id: String? = DeviceID.get(context),
                    override var app_version: String? = Version.getName(context),
                    override var app_code: Int? = Version.getCode(context),
                    override var device_name: String = getDeviceName(),
                    override val paired_device: String?,
                    override val is_standalone_animation: Boolean?,
                    override var device_type: String?,
                    override var updater_version: String?,
                    override val is_floating_windows: Boolean?): Device() {

    var isUpdater_activated = false
    var updater_root_avaiable = false

    private val mContext: Context = context.applicationContext
    init {
        //Ricavo il tipo di dispositivo dal package name del partner (anche se eseguito dall'aggiornatore)
        val currentPackageName: String = if (context.packageName!!.contains("unipiazzapartnerupdater")) {
            getPartnerPackageNameFromUpdater(context)
        } else context.packageName
        // Smartphone is checked first, so a name containing both words becomes smartphone. A name
        // containing neither, including the empty string from the updater lookup, leaves
        // device_type null.
        when {
            currentPackageName.contains("smartphone") -> {
                device_type = "smartphone"
            }
            currentPackageName.contains("tablet") -> {
                device_type = "tablet"
            }
        }
        // Without root, or when the updater package is missing, updater_version stays null because
        // the lookup exception is only printed.
        if (Shell.SU.available()) {
            try {
                updater_version = context.packageManager.getPackageInfo("com.lorrerio.unipiazzapartnerupdater", 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    companion object {

        private var instance: CurrentDevice? = null // can be null here (and check in get)

        @JvmStatic
        fun init(context: Application): CurrentDevice {
            // Later calls ignore their argument and return the first instance.
            if (instance == null) {
                instance = CurrentDevice(context, paired_device = null, is_standalone_animation = null,
                        device_type = null, updater_version = null, is_floating_windows = null)
            }
            return instance!!
        }

        @JvmStatic
        fun getInstance(): CurrentDevice {
            if (instance == null) {
                throw IllegalStateException("CurrentDevice not initialized")
            } else {
                return instance!!
            }
        }

        @JvmStatic
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else {
                if (manufacturer.equals("HTC", ignoreCase = true)) {
                    "HTC " + model
                } else capitalize(manufacturer) + " " + model
            }
        }

        /**
         * Uppercases the first letter after the start or after any whitespace, so "ab cd" becomes
         * "Ab Cd". Non-letters keep the flag set, so "1x" becomes "1X".
         */
        private fun capitalize(str: String): String {
            if (TextUtils.isEmpty(str)) {
                return str
            }
            val arr = str.toCharArray()
            var capitalizeNext = true
            var phrase = ""
            for (c in arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c).toString()
                    capitalizeNext = false
                    continue
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                phrase += c.toString()
            }
            return phrase
        }

        //Restituisco il partner package name partendo dall'attuale aggiornatore
        @JvmStatic
        fun getPartnerPackageNameFromUpdater(context: Context) : String {
            // Returns the first listed package whose name contains "lorrerio" but not the updater
            // name, or an empty string when none matches.
            val pacchetti = context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            for (pacchetto in pacchetti) {
                if (pacchetto.packageName.contains("lorrerio") && !pacchetto.packageName.contains("unipiazzapartnerupdater"))
                    return pacchetto.packageName
            }
            return ""
        }
    }
}
