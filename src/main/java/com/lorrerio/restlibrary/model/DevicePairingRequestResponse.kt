/*
 * Data holder with a single non-null flag named requested.
 */
package com.lorrerio.restlibrary.model

data class DevicePairingRequestResponse(
  val requested :Boolean
)
