/*
 * Holds one nullable birthday string, kept private to the class.
 */
package com.lorrerio.restlibrary.model

data class ChangeBirthday(private val birthday: String?)
