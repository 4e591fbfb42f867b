// Stand-in for Ably's io.ably.lib.types.ClientOptions (the Ably realtime service lives on the
// vendor's servers; this build routes its client API through an in-process hub).
package io.ably.lib.types;

import io.ably.lib.rest.Auth;

public class ClientOptions {
    public String clientId;
    // The first token; when null or empty, connecting asks the authCallback for one.
    public String token;
    public Auth.TokenCallback authCallback;
    // Whether this client's own messages are delivered to its own subscribers too.
    public boolean echoMessages = true;

    public ClientOptions() {
    }
}
