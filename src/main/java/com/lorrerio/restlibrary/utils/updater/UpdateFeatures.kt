/*
 * Serializable result of an update check: availability flag, changelog, APK link, latest version
 * and an optional paired device.
 */
package com.lorrerio.restlibrary.utils.updater

import kotlinx.serialization.Serializable

@Serializable
data class UpdateFeatures(
    val new_version_available: Boolean,
    val changelog: String,
    val apk_url: String,
    val latestversion: String,
    val paired_device : JsonResponsePaired?
)
