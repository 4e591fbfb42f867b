/*
 * Checks a remote endpoint for a newer app version and downloads the APK it reports, creating a
 * new AutoUpdaterManager on each call. checkUpdates builds the request URL from the CurrentDevice
 * singleton, and downloadUpdates then takes the UpdateFeatures it returned and fetches its
 * apk_url. The FromJava wrappers wrap each suspend call in runBlocking, so the calling thread
 * waits until the work completes.
 */
package com.lorrerio.restlibrary.utils.updater

import android.content.Context
import android.content.Intent
import com.lorrerio.restlibrary.attivitapp.AttivitAppParams
import com.lorrerio.restlibrary.model.CurrentDevice
import com.lorrerio.restlibrary.utils.GenericCallback
import com.lorrerio.restlibrary.utils.Logger
import com.lorrerio.restlibrary.utils.UpdatesHandler
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.runBlocking

class UpdateManager {

    fun checkUpdatesFromJava(
        context: Context,
        checkPairedDevice: Boolean): UpdateFeatures? = runBlocking {
        checkUpdates(context,checkPairedDevice)
    }

    fun downloadUpdatesFromJava(
        context: Context,
        update: UpdateFeatures,
        callback: GenericCallback<Any>
    ) {
        runBlocking {
            downloadUpdates(context,update,callback)
        }
    }

    suspend fun checkUpdates(context: Context, checkPairedDevice: Boolean): UpdateFeatures? {
        val autoUpdaterManager =
            AutoUpdaterManager(context)
        // Placeholders in INTERNAL_UPDATES are filled in this order: device id, app version,
        // device type and then the paired-device flag.
        val url = java.lang.String.format(
            AttivitAppParams.INTERNAL_UPDATES, CurrentDevice.getInstance().device_id,
            CurrentDevice.getInstance().app_version,
            CurrentDevice.getInstance().device_type,
            checkPairedDevice
        )
        val updateObject = autoUpdaterManager.checkForUpdate(url)
        // A null result is passed straight back, so callers see null when there is no update.
        if (updateObject == null) {
            Logger.info("No updates available!")
            return updateObject
        }
        Logger.info("Latest version: " + updateObject.latestversion)
        Logger.info("Changelog: " + updateObject.changelog)
        Logger.info("Apk URL: " + updateObject.apk_url)
        Logger.info("paired_device URL: " + updateObject.paired_device)
        return updateObject
    }

    suspend fun downloadUpdates(
        context: Context,
        update: UpdateFeatures,
        callback: GenericCallback<Any>
    ) {
        val autoUpdaterManager =
            AutoUpdaterManager(context)
        // The file name joins the version with the current time to the minute, for example
        // Lorrerio-2.1-yyyyMMdd-HHmm with real digits in place of the pattern.
        autoUpdaterManager.downloadapk(
            context,
            update.apk_url,
            "Lorrerio-" + update.latestversion + "-" + SimpleDateFormat("yyyyMMdd-HHmm").format(
                Calendar.getInstance().time
            ),
            { progress -> Logger.info("progress=$progress")
                // Broadcast download progress to this app only
                val intent = Intent(UpdatesHandler.INTENT_APP_UPDATE_PROGRESS)
                intent.putExtra("progress_app", progress)
                intent.setPackage(context.packageName)
                context.sendBroadcast(intent)
                // Success is reported only when progress equals exactly 100, and it is passed
                // null.
                if (progress == 100) {
                    callback.success(null)
                }
               }
        )
    }



}
