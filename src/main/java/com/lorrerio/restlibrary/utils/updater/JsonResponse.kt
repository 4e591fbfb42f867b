/*
 * Serializable update-check result: latest version, changelog, APK link, and nullable
 * paired-device details.
 */
package com.lorrerio.restlibrary.utils.updater

import kotlinx.serialization.Serializable

@Serializable
data class JsonResponse(
    val new_version_available: Boolean,
    val latest_version: String,
    val changelog: String,
    val apk_url: String,
    val paired_device: JsonResponsePaired?
)
