/*
 * Mirrors JsonResponse's first four fields without nesting; property names become the serialized
 * keys.
 */
package com.lorrerio.restlibrary.utils.updater

import kotlinx.serialization.Serializable

@Serializable
data class JsonResponsePaired(
    val new_version_available: Boolean,
    val latest_version: String,
    val changelog: String,
    val apk_url: String
)
