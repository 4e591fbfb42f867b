/*
 * Holds two connectivity flags, network and internet, set once at construction.
 */
package com.lorrerio.restlibrary.model;

public class NetworkChanged {
    private boolean network;
    private boolean internet;

    public NetworkChanged(boolean network, boolean internet) {
        this.network = network;
        this.internet = internet;
    }
}
