/*
 * Runs blocking OkHttp calls on the IO dispatcher, both through one shared client. checkForUpdate
 * fetches and parses the backend's update description into UpdateFeatures, returning null on an
 * HTTP error, a parse error or when neither device has a newer version. downloadapk streams an APK
 * into the cache folder and reports progress through a callback. It logs IO failures and returns
 * without reporting completion.
 */
package com.lorrerio.restlibrary.utils.updater

import android.content.Context
import com.lorrerio.restlibrary.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Asks the backend whether a newer app is out, and downloads it into the cache folder.
 */
class AutoUpdaterManager(private val context: Context) {
    private val client = OkHttpClient()
    /**
     * Keys the reply has beyond those JsonResponse declares are skipped, so added fields don't
     * break parsing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The update the backend offers for this device or its paired one, or null when neither has
     * one or the backend can't be read.
     */
    suspend fun checkForUpdate(url: String): UpdateFeatures? = withContext(Dispatchers.IO) {
        try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val update = json.decodeFromString(JsonResponse.serializer(), response.body.string())
                // An update counts when either this device or its paired device has one. A missing
                // paired_device counts as no update for that side.
                if (!update.new_version_available && update.paired_device?.new_version_available != true) {
                    return@withContext null
                }
                UpdateFeatures(update.new_version_available, update.changelog, update.apk_url,
                    update.latest_version, update.paired_device)
            }
        } catch (e: Exception) {
            // Any exception, network or JSON, ends as null after logging, so a failure looks the
            // same to the caller as no update.
            Logger.error("checkForUpdate failed: ${e.message}")
            null
        }
    }

    /**
     * Downloads url to the cache folder as fileName.apk, reporting the percentage done; 100 is
     * reported once the file is complete.
     */
    suspend fun downloadapk(context: Context, url: String, fileName: String, progress: (Int) -> Unit) =
        withContext(Dispatchers.IO) {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body
                    val total = body.contentLength()
                    val file = File(context.cacheDir, "$fileName.apk")
                    var done = 0L
                    var lastPercent = -1
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var read = input.read(buffer)
                            while (read >= 0) {
                                output.write(buffer, 0, read)
                                done += read
                                // With an unknown length (contentLength -1), percent stays 0, so a
                                // single 0 is reported before the final 100. With a known length,
                                // 4,000 of 8,000 bytes gives 50.
                                val percent = if (total > 0) (done * 100 / total).toInt() else 0
                                // 100 is held back here so that it is reported only after both
                                // streams are closed and the file is complete.
                                if (percent != lastPercent && percent < 100) {
                                    lastPercent = percent
                                    progress(percent)
                                }
                                read = input.read(buffer)
                            }
                        }
                    }
                    progress(100)
                }
            } catch (e: IOException) {
                // Only IOExceptions are caught. The caller then gets neither a result nor a final
                // 100.
                Logger.error("downloadapk failed: ${e.message}")
            }
        }
}
