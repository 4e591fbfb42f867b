/*
 * Data holder of a shop id, an email and a phone, each nullable.
 */
package com.lorrerio.restlibrary.model

data class DeliverPairingCodePost(val shop_id: String?, val email : String?, val phone: String?)
