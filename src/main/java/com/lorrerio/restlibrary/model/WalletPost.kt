package com.lorrerio.restlibrary.model

/**
 * A wallet top-up of amount euros for the current customer; "wallet" marks the message as a
 * wallet payment.
 */
data class WalletPost(val amount: Int?) {
    val wallet: Boolean = true
    /**
     * Read once, when the object is built; null when there is no current customer.
     */
    val user_id: String? = CurrentUser.getInstance()?.id
}
