// Stand-in for Ably's io.ably.lib.realtime.ChannelState (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.realtime;

/**
 * Lacks Ably's detaching and failed states.
 */
public enum ChannelState {
    initialized,
    attaching,
    attached,
    detached,
    suspended
}
