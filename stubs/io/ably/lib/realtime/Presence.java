// Stand-in for Ably's io.ably.lib.realtime.Presence (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.realtime;

import io.ably.lib.types.AblyException;
import io.ably.lib.types.ErrorInfo;
import io.ably.lib.types.PresenceMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Presence {
    private final Channel channel;
    final List<PresenceListener> listeners = new CopyOnWriteArrayList<>();

    Presence(Channel channel) {
        this.channel = channel;
    }

    /**
     * Enters clientId in the channel's presence set (an update when it is already there); attaches
     * the channel and waits for it. The listener may be null.
     */
    public void enterClient(String clientId, Object data, CompletionListener listener) throws AblyException {
        if (clientId == null)
            throw new AblyException(new ErrorInfo("Unable to enter presence channel without a clientId", 400, 40012));
        Hub.enter(channel, clientId, data, listener);
    }

    /**
     * Receives enter, update and leave of every member, and once attached the members already
     * present; attaches the channel.
     */
    public void subscribe(PresenceListener listener) {
        if (listener != null)
            listeners.add(listener);
        Hub.attach(channel);
    }

    public void unsubscribe() {
        listeners.clear();
    }

    /**
     * The members present now, as "present" messages; empty while the channel is not attached.
     * waitForSync has no effect, as the hub's presence set is always in sync.
     */
    public PresenceMessage[] get(boolean waitForSync) {
        return Hub.members(channel);
    }

    public interface PresenceListener {
        void onPresenceMessage(PresenceMessage message);
    }
}
