/*
 * Wraps a single coins_pressed string, defaulting to empty when omitted.
 */
package com.lorrerio.restlibrary.model

data class CoinsPressed(val coins_pressed: String = "")
