/*
 * Data holder of a device id, shop id, email and phone, all nullable.
 */
package com.lorrerio.restlibrary.model

data class DevicePairingRequestPost(val device_id: String?, val shop_id: String?, val email : String?, val phone: String?)
