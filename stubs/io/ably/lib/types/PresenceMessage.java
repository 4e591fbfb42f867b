// Stand-in for Ably's io.ably.lib.types.PresenceMessage (the Ably realtime service lives on the
// vendor's servers; this build routes its client API through an in-process hub).
package io.ably.lib.types;

public class PresenceMessage {
    public Action action;
    public String clientId;
    public Object data;

    public PresenceMessage(Action action, String clientId, Object data) {
        this.action = action;
        this.clientId = clientId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "{PresenceMessage action=" + action + " clientId=" + clientId + " data=" + data + "}";
    }

    /**
     * Lacks Ably's absent action.
     */
    public enum Action {
        present,
        enter,
        leave,
        update
    }
}
