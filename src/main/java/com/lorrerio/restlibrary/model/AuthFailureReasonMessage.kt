/*
 * Maps each AuthFailureReason to its localized string through the given Context; the JvmName lets
 * Java call AuthFailureReasonKt.userMessage(reason, context).
 */
@file:JvmName("AuthFailureReasonKt")

package com.lorrerio.restlibrary.model

import android.content.Context
import com.lorrerio.restlibrary.R

/** Messaggio localizzato da mostrare all'utente per questo motivo. */
fun AuthFailureReason.userMessage(context: Context): String = context.getString(
    when (this) {
        // The when is an expression over a sealed class, so adding a reason without a branch stops
        // compilation.
        AuthFailureReason.RefreshTokenExpired -> R.string.auth_failure_refresh_token_expired
        AuthFailureReason.DeviceRemovedFromShop -> R.string.auth_failure_device_removed_from_shop
        AuthFailureReason.AdminRemovedFromShop -> R.string.auth_failure_admin_removed_from_shop
        AuthFailureReason.AdminPermissionsInvalid -> R.string.auth_failure_admin_permissions_invalid
        AuthFailureReason.UserDeleted -> R.string.auth_failure_user_deleted
    }
)
