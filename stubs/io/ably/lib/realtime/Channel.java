// Stand-in for Ably's io.ably.lib.realtime.Channel (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.realtime;

import io.ably.lib.types.ErrorInfo;
import io.ably.lib.types.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Channel {
    public final String name;
    public final Presence presence;
    public volatile ChannelState state = ChannelState.initialized;
    final AblyRealtime ably;
    final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<ChannelStateListener> stateListeners = new CopyOnWriteArrayList<>();

    Channel(AblyRealtime ably, String name) {
        this.ably = ably;
        this.name = name;
        presence = new Presence(this);
    }

    /**
     * Receives every message published on this channel by the other clients (and by this one when
     * echoMessages is true); attaches the channel.
     */
    public void subscribe(MessageListener listener) {
        if (listener != null)
            messageListeners.add(listener);
        Hub.attach(this);
    }

    public void unsubscribe() {
        messageListeners.clear();
    }

    public void on(ChannelStateListener listener) {
        if (listener != null)
            stateListeners.add(listener);
    }

    public void off(ChannelStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * A message without clientId goes out with this client's clientId; the listener may be null.
     */
    public void publish(Message message, CompletionListener listener) {
        Hub.publish(this, message, listener);
    }

    /**
     * Called under the hub's lock; listeners hear of the change on the hub's event thread.
     */
    void setState(ChannelState next, ErrorInfo reason) {
        ChannelStateListener.ChannelStateChange change = new ChannelStateListener.ChannelStateChange(state, next, reason);
        state = next;
        Hub.post(() -> {
            for (ChannelStateListener listener : stateListeners)
                Hub.callListener(() -> listener.onChannelStateChanged(change));
        });
    }

    public interface MessageListener {
        void onMessage(Message message);
    }
}
