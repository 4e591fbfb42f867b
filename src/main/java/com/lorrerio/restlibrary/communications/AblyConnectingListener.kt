/*
 * Callback interface for three connection states: connected, connecting, disconnected.
 */
package com.lorrerio.restlibrary.communications

interface AblyConnectingListener {
    fun onConnected()

    fun onConnecting()
    
    fun onDisconnected()
}
