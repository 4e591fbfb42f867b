// Stand-in for Ably's io.ably.lib.realtime.ConnectionStateListener (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.realtime;

import io.ably.lib.types.ErrorInfo;

public interface ConnectionStateListener {
    void onConnectionStateChanged(ConnectionStateChange state);

    /**
     * Ably's change also carries retryIn; this one has no retry delay.
     */
    class ConnectionStateChange {
        public final ConnectionState previous;
        public final ConnectionState current;
        // Why the state changed, or null.
        public final ErrorInfo reason;

        public ConnectionStateChange(ConnectionState previous, ConnectionState current, ErrorInfo reason) {
            this.previous = previous;
            this.current = current;
            this.reason = reason;
        }
    }
}
