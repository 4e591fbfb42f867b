// Stand-in for Ably's io.ably.lib.realtime.ChannelStateListener (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.realtime;

import io.ably.lib.types.ErrorInfo;

public interface ChannelStateListener {
    void onChannelStateChanged(ChannelStateChange stateChange);

    /**
     * Ably's change also carries resumed, absent here.
     */
    class ChannelStateChange {
        public final ChannelState previous;
        public final ChannelState current;
        // Why the state changed, or null.
        public final ErrorInfo reason;

        public ChannelStateChange(ChannelState previous, ChannelState current, ErrorInfo reason) {
            this.previous = previous;
            this.current = current;
            this.reason = reason;
        }
    }
}
