/*
 * Pairs an email with a user id; only user_id is publicly readable.
 */
package com.lorrerio.restlibrary.model

data class ChangeEmail (private val email: String?,
                        val user_id: String?)
