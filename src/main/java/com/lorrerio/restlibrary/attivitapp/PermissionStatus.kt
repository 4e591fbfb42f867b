package com.lorrerio.restlibrary.attivitapp

/**
 * A status of GRANTED or NOT_APPLICABLE counts as satisfied when the combined isOk flag is
 * computed.
 */
enum class PermissionStatus {
    GRANTED,
    DENIED,
    PERMANENTLY_DENIED, // Utente ha scelto "Non chiedere più"
    NOT_REQUESTED,      // Ancora non richiesto o stato iniziale
    NOT_APPLICABLE      // Permesso non applicabile (es. POST_NOTIFICATIONS su Android < 13)
}
