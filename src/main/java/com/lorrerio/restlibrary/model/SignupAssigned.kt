package com.lorrerio.restlibrary.model

import java.io.Serializable

/**
 * What a customer received for signing up: coins, or a product given as a right.
 */
data class SignupAssigned(val type: String?, val coins: Int?, val right_id: String?) : Serializable {
    /**
     * A missing or unknown type makes both isCoins and isProduct false.
     */
    val isCoins: Boolean
        get() = type == "coins"

    val isProduct: Boolean
        get() = type == "product"
}
