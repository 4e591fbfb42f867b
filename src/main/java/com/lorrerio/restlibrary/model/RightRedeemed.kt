package com.lorrerio.restlibrary.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The tablet's message that a customer redeemed one of their rights, carried under
 * "right_redeemed".
 */
data class RightRedeemed(@SerializedName("right_redeemed") val right: Right) : Serializable
