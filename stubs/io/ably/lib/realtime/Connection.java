// Stand-in for Ably's io.ably.lib.realtime.Connection (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.realtime;

import io.ably.lib.types.ErrorInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {
    public volatile ConnectionState state = ConnectionState.initialized;
    final AblyRealtime ably;
    // The accepted token; cleared when connecting fails, so the next connect asks again.
    String token;
    private final List<ConnectionStateListener> listeners = new CopyOnWriteArrayList<>();

    Connection(AblyRealtime ably, String token) {
        this.ably = ably;
        this.token = token;
    }

    public void on(ConnectionStateListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void off(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Connecting, then connected or failed; does nothing while connecting or connected.
     */
    public void connect() {
        Hub.connect(ably);
    }

    /**
     * Closing, then closed: this client's presence leaves and its channels detach.
     */
    public void close() {
        Hub.close(ably);
    }

    /**
     * Test hook, not in the real client: the connection drops (disconnected) and this client's
     * presence leaves the hub's channels; it stays offline until connect() is called, which
     * re-attaches its attached channels.
     */
    public void goOffline() {
        Hub.goOffline(ably);
    }

    /**
     * Called under the hub's lock; listeners hear of the change on the hub's event thread.
     */
    void setState(ConnectionState next, ErrorInfo reason) {
        ConnectionStateListener.ConnectionStateChange change = new ConnectionStateListener.ConnectionStateChange(state, next, reason);
        state = next;
        Hub.post(() -> {
            for (ConnectionStateListener listener : listeners)
                Hub.callListener(() -> listener.onConnectionStateChanged(change));
        });
    }
}
