// Part of the stand-in for Ably's realtime client (the Ably realtime service lives on the vendor's
// servers): the in-process hub that plays the service. It keeps, per channel name, the presence set
// and routes messages and presence between the clients of this process. Each exchange with the
// "service" (connecting, attaching, publishing, entering) takes ROUND_TRIP_MILLIS, and every
// listener is called on the hub's single event thread, as the real client calls back on its own
// threads. A token from the authCallback is asked for on a thread of its own.
package io.ably.lib.realtime;

import io.ably.lib.rest.Auth;
import io.ably.lib.types.AblyException;
import io.ably.lib.types.ErrorInfo;
import io.ably.lib.types.Message;
import io.ably.lib.types.PresenceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Connecting moves a client to connecting; one round trip later authorize uses the stored token,
 * or asks the authCallback on its own thread and posts the answer back to the event thread, and
 * completeConnect then sets connected or failed and re-attaches its channels. Publish and presence
 * enter go through whenReady, which checks again every round trip until the connection (and, for
 * enter, the channel) is ready, or reports an error. The client list and the presence sets are
 * static, so every client in the process shares them, and they are read and changed only under the
 * Hub class lock. Each delayed step takes that lock and checks the state again first, so a close
 * or goOffline that comes in between makes the pending step return. Listener calls are only queued
 * with post, so they run later on the event thread, outside the lock.
 */
final class Hub {
    static final long ROUND_TRIP_MILLIS = 20;

    private static final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ably-stand-in-events");
        thread.setDaemon(true);
        return thread;
    });
    // Clients that are connecting, connected or offline; closed ones leave the list.
    private static final List<AblyRealtime> clients = new CopyOnWriteArrayList<>();
    // Channel name -> clientId -> entered member.
    private static final Map<String, Map<String, Member>> presenceSets = new HashMap<>();

    private Hub() {
    }

    private static final class Member {
        final AblyRealtime owner;
        final String clientId;
        final Object data;

        Member(AblyRealtime owner, String clientId, Object data) {
            this.owner = owner;
            this.clientId = clientId;
            this.data = data;
        }
    }

    static void post(Runnable task) {
        events.execute(() -> callListener(task));
    }

    private static void afterRoundTrip(Runnable task) {
        events.schedule(() -> callListener(task), ROUND_TRIP_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * A throwing listener is reported and does not stop the hub.
     */
    static void callListener(Runnable call) {
        try {
            call.run();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    static synchronized void connect(AblyRealtime client) {
        Connection connection = client.connection;
        if (connection.state == ConnectionState.connecting || connection.state == ConnectionState.connected)
            return;
        if (!clients.contains(client))
            clients.add(client);
        connection.setState(ConnectionState.connecting, null);
        afterRoundTrip(() -> authorize(client));
    }

    private static void authorize(AblyRealtime client) {
        String token;
        synchronized (Hub.class) {
            if (client.connection.state != ConnectionState.connecting)
                return;
            token = client.connection.token;
        }
        Auth.TokenCallback callback = client.options.authCallback;
        if ((token != null && !token.isEmpty()) || callback == null) {
            completeConnect(client, token, null);
            return;
        }
        Thread thread = new Thread(() -> {
            String obtained = null;
            ErrorInfo error = null;
            try {
                Auth.TokenParams params = new Auth.TokenParams();
                params.clientId = client.options.clientId;
                Object answer = callback.getTokenRequest(params);
                if (answer instanceof Auth.TokenDetails)
                    obtained = ((Auth.TokenDetails) answer).token;
                else if (answer instanceof String)
                    obtained = (String) answer;
            } catch (AblyException e) {
                error = e.errorInfo;
            } catch (RuntimeException e) {
                error = new ErrorInfo("authCallback failed: " + e, 401, 40170);
            }
            String finalToken = obtained;
            ErrorInfo finalError = error;
            post(() -> completeConnect(client, finalToken, finalError));
        }, "ably-stand-in-auth");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Any non-empty token is accepted; channels that were attaching or attached (before going
     * offline) attach again.
     */
    private static synchronized void completeConnect(AblyRealtime client, String token, ErrorInfo error) {
        Connection connection = client.connection;
        if (connection.state != ConnectionState.connecting)
            return;
        if (token == null || token.isEmpty()) {
            connection.token = null;
            connection.setState(ConnectionState.failed, error != null ? error : new ErrorInfo("No token was obtained to connect", 401, 40170));
            return;
        }
        connection.token = token;
        connection.setState(ConnectionState.connected, null);
        for (Channel channel : client.channels.all()) {
            if (channel.state == ChannelState.attached)
                channel.setState(ChannelState.attaching, null);
            if (channel.state == ChannelState.attaching)
                afterRoundTrip(() -> completeAttach(channel));
        }
    }

    static synchronized void close(AblyRealtime client) {
        Connection connection = client.connection;
        if (connection.state == ConnectionState.closing || connection.state == ConnectionState.closed)
            return;
        connection.setState(ConnectionState.closing, null);
        afterRoundTrip(() -> {
            synchronized (Hub.class) {
                if (connection.state != ConnectionState.closing)
                    return;
                leaveAll(client);
                for (Channel channel : client.channels.all())
                    if (channel.state != ChannelState.initialized && channel.state != ChannelState.detached)
                        channel.setState(ChannelState.detached, null);
                connection.setState(ConnectionState.closed, null);
                clients.remove(client);
            }
        });
    }

    static synchronized void goOffline(AblyRealtime client) {
        if (client.connection.state != ConnectionState.connected)
            return;
        client.connection.setState(ConnectionState.disconnected, new ErrorInfo("The connection went offline", 503, 80003));
        leaveAll(client);
    }

    static synchronized void attach(Channel channel) {
        if (channel.state == ChannelState.attaching || channel.state == ChannelState.attached)
            return;
        channel.setState(ChannelState.attaching, null);
        if (channel.ably.connection.state == ConnectionState.connected)
            afterRoundTrip(() -> completeAttach(channel));
    }

    /**
     * Once attached, the presence subscribers get the members already present.
     */
    private static synchronized void completeAttach(Channel channel) {
        if (channel.state != ChannelState.attaching || channel.ably.connection.state != ConnectionState.connected)
            return;
        channel.setState(ChannelState.attached, null);
        afterRoundTrip(() -> {
            synchronized (Hub.class) {
                if (channel.state != ChannelState.attached)
                    return;
                for (Member member : presenceSet(channel.name).values())
                    for (Presence.PresenceListener listener : channel.presence.listeners)
                        post(() -> listener.onPresenceMessage(new PresenceMessage(PresenceMessage.Action.present, member.clientId, member.data)));
            }
        });
    }

    static void publish(Channel channel, Message message, CompletionListener listener) {
        whenReady(channel, false, () -> {
            AblyRealtime sender = channel.ably;
            String clientId = message.clientId != null ? message.clientId : sender.options.clientId;
            for (Channel receiver : attachedChannels(channel.name, null)) {
                if (receiver.ably == sender && !sender.options.echoMessages)
                    continue;
                for (Channel.MessageListener messageListener : receiver.messageListeners)
                    post(() -> messageListener.onMessage(new Message(message.name, message.data, clientId)));
            }
        }, listener);
    }

    static void enter(Channel channel, String clientId, Object data, CompletionListener listener) {
        attach(channel);
        whenReady(channel, true, () -> {
            Member previous = presenceSet(channel.name).put(clientId, new Member(channel.ably, clientId, data));
            PresenceMessage.Action action = previous == null ? PresenceMessage.Action.enter : PresenceMessage.Action.update;
            deliverPresence(channel.name, new PresenceMessage(action, clientId, data), null);
        }, listener);
    }

    static synchronized PresenceMessage[] members(Channel channel) {
        if (channel.state != ChannelState.attached)
            return new PresenceMessage[0];
        List<PresenceMessage> present = new ArrayList<>();
        for (Member member : presenceSet(channel.name).values())
            present.add(new PresenceMessage(PresenceMessage.Action.present, member.clientId, member.data));
        return present.toArray(new PresenceMessage[0]);
    }

    /**
     * Runs the operation one round trip later, once the connection is connected (and the channel
     * attached, when asked); waits while they are on their way, and reports an error otherwise.
     */
    private static void whenReady(Channel channel, boolean needsAttached, Runnable operation, CompletionListener listener) {
        afterRoundTrip(() -> {
            synchronized (Hub.class) {
                ConnectionState connectionState = channel.ably.connection.state;
                boolean connected = connectionState == ConnectionState.connected;
                boolean attached = channel.state == ChannelState.attached;
                if (connected && (attached || !needsAttached)) {
                    operation.run();
                    if (listener != null)
                        post(listener::onSuccess);
                } else if (connectionState == ConnectionState.connecting || (connected && channel.state == ChannelState.attaching)) {
                    whenReady(channel, needsAttached, operation, listener);
                } else if (listener != null) {
                    ErrorInfo error = new ErrorInfo("Channel " + channel.name + " is not ready (connection " + connectionState + ", channel " + channel.state + ")", 400, 90001);
                    post(() -> listener.onError(error));
                }
            }
        });
    }

    /**
     * The members the client entered leave, and the other clients are told.
     */
    private static void leaveAll(AblyRealtime client) {
        for (Map.Entry<String, Map<String, Member>> channelSet : presenceSets.entrySet()) {
            Iterator<Member> members = channelSet.getValue().values().iterator();
            while (members.hasNext()) {
                Member member = members.next();
                if (member.owner != client)
                    continue;
                members.remove();
                deliverPresence(channelSet.getKey(), new PresenceMessage(PresenceMessage.Action.leave, member.clientId, member.data), client);
            }
        }
    }

    private static void deliverPresence(String channelName, PresenceMessage message, AblyRealtime excluded) {
        for (Channel receiver : attachedChannels(channelName, excluded))
            for (Presence.PresenceListener listener : receiver.presence.listeners)
                post(() -> listener.onPresenceMessage(new PresenceMessage(message.action, message.clientId, message.data)));
    }

    /**
     * The channels of that name of the connected clients, attached, but for the excluded client's.
     */
    private static List<Channel> attachedChannels(String channelName, AblyRealtime excluded) {
        List<Channel> attached = new ArrayList<>();
        for (AblyRealtime client : clients) {
            if (client == excluded || client.connection.state != ConnectionState.connected)
                continue;
            Channel channel = client.channels.existing(channelName);
            if (channel != null && channel.state == ChannelState.attached)
                attached.add(channel);
        }
        return attached;
    }

    private static Map<String, Member> presenceSet(String channelName) {
        return presenceSets.computeIfAbsent(channelName, name -> new LinkedHashMap<>());
    }
}
