/*
 * Data holder with a non-null list of channel names.
 */
package com.lorrerio.restlibrary.model

data class DeliverPairingCodeResponse(val channels: List<String>)
