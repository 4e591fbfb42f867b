// Stand-in for Ably's io.ably.lib.realtime.AblyRealtime (the Ably realtime service lives on the vendor's
// servers; this build routes its client API through an in-process hub).
package io.ably.lib.realtime;

import io.ably.lib.types.AblyException;
import io.ably.lib.types.ClientOptions;
import io.ably.lib.types.ErrorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A client of the in-process hub. Several clients in one process (for example the phone and a test
 * playing the paired tablet) share channels by name. It starts connecting when constructed.
 */
public class AblyRealtime {
    public final Connection connection;
    public final Channels channels;
    final ClientOptions options;

    public AblyRealtime(ClientOptions options) throws AblyException {
        // Ably's client also accepts an API key; this stub has no key option, so only a token or
        // an authCallback passes this check.
        if (options == null || ((options.token == null || options.token.isEmpty()) && options.authCallback == null))
            throw new AblyException(new ErrorInfo("No authentication options provided", 400, 40000));
        this.options = options;
        connection = new Connection(this, options.token);
        channels = new Channels(this);
        connection.connect();
    }

    public void close() {
        connection.close();
    }

    public static class Channels {
        private final AblyRealtime ably;
        private final Map<String, Channel> channels = new ConcurrentHashMap<>();

        Channels(AblyRealtime ably) {
            this.ably = ably;
        }

        /**
         * This client's channel of that name, made on first use.
         */
        public Channel get(String name) {
            return channels.computeIfAbsent(name, channelName -> new Channel(ably, channelName));
        }

        Channel existing(String name) {
            return channels.get(name);
        }

        List<Channel> all() {
            return new ArrayList<>(channels.values());
        }
    }
}
