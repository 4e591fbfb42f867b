package com.lorrerio.restlibrary.model

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

object Version {
    /**
     * Get the app version name
     *
     * @return the app version name, "NA" if not available
     */
    @JvmStatic
    fun getName(context: Context): String {
        try {
            val packageManager: PackageManager = context.packageManager
            var packageName = context.packageName
            // When running inside the updater package, the version reported is that of the partner
            // app it manages, not the updater's own.
            if (packageName.contains("unipiazzapartnerupdater")) {
                packageName = CurrentDevice.getPartnerPackageNameFromUpdater(context)
            }
            // An empty partner package name cannot be looked up, so "NA" is returned before
            // calling getPackageInfo.
            if (packageName.isEmpty()) {
                return "NA"
            }
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // A package that declares no version name gives "NA" too.
            return packageInfo.versionName ?: "NA"
        } catch (exception: PackageManager.NameNotFoundException) {
            Log.e("Commons", exception.toString())
        }
        return "NA"
    }

    /**
     * Get the app version code
     *
     * @return the app version code, -1 if not available
     */
    @JvmStatic
    fun getCode(context: Context): Int {
        // Unlike getName, no empty-name check is made here, so an empty partner name falls through
        // to NameNotFoundException and yields -1.
        var packageName: String = context.packageName
        try {
            if (packageName.contains("unipiazzapartnerupdater")) {
                packageName = CurrentDevice.getPartnerPackageNameFromUpdater(context)
            }

            // versionCode is the int field; its value is returned as is, with no conversion.
            return context
                .packageManager
                .getPackageInfo(packageName, 0)
                .versionCode
        } catch (exception: PackageManager.NameNotFoundException) {
            Log.e("Commons", exception.toString())
        }
        return -1
    }
}
