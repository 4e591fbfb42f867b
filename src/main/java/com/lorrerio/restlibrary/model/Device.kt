/*
 * Base for device records: subclasses supply every field except platform, which is always
 * "android".
 */
package com.lorrerio.restlibrary.model

abstract class Device {
  /**
   * CurrentShop matches this against CurrentDevice's id to find this device's own entry.
   */
  abstract var device_id: String?

  abstract var device_name: String

  abstract var device_type: String?

  abstract var app_version: String?

  abstract var updater_version: String?

  abstract var app_code: Int?

  val platform: String = "android"

  abstract val paired_device: String?

  abstract val is_floating_windows: Boolean?

  abstract val is_standalone_animation: Boolean?
}
