/*
 * Listener with one no-argument method, onTokenChanged, returning nothing.
 */
package com.lorrerio.restlibrary.model;

public interface TokenCallback {

    public void onTokenChanged();
}
