package com.lorrerio.restlibrary.model

/**
 * Asks the backend to e-mail the customer their wallet pass.
 */
data class WalletSendEmail(val user_id: String?)
