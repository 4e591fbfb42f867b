/*
 * Parcelable holder of device id, email, phone, shop id and a pairing code that defaults to null.
 */
package com.lorrerio.restlibrary.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AttivitappAuthPost(
        val device_id: String?,
        val email: String?,
        val phone: String?,
        val shop_id: String?,
        val pairing_code: String? = null
) : Parcelable
