package com.lorrerio.restlibrary.model

/**
 * The backend's answer to a right redemption.
 */
data class RightRedeemResponse(val error: Boolean?, val msg: String?, val right_id: String?)
