package com.lorrerio.restlibrary.model

/**
 * Motivazioni per cui l'autenticazione viene persa; ognuna ha un messaggio per l'utente
 * (vedi userMessage).
 */
sealed class AuthFailureReason {
    /** Il refresh token è scaduto. */
    object RefreshTokenExpired : AuthFailureReason()

    /** Il dispositivo è stato rimosso dal negozio. */
    object DeviceRemovedFromShop : AuthFailureReason()

    /** L'admin è stato rimosso dal negozio. */
    object AdminRemovedFromShop : AuthFailureReason()

    /** I permessi dell'admin del negozio non sono più validi. */
    object AdminPermissionsInvalid : AuthFailureReason()

    /** L'utente è stato eliminato. */
    object UserDeleted : AuthFailureReason()
}
