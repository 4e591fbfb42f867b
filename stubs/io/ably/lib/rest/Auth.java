// Stand-in for Ably's io.ably.lib.rest.Auth token types (the Ably realtime service lives on the
// vendor's servers; this build routes its client API through an in-process hub, which accepts any
// non-empty token).
package io.ably.lib.rest;

import io.ably.lib.types.AblyException;

import java.util.HashMap;
import java.util.Map;

public class Auth {

    private Auth() {
    }

    /**
     * Asked for a token when the client has none; returns a TokenDetails or the token String.
     */
    public interface TokenCallback {
        Object getTokenRequest(TokenParams params) throws AblyException;
    }

    public static class TokenParams {
        public String clientId;

        public Map<String, String> asMap() {
            Map<String, String> map = new HashMap<>();
            if (clientId != null)
                map.put("clientId", clientId);
            return map;
        }
    }

    public static class TokenDetails {
        public String token;
        public String clientId;

        public TokenDetails() {
        }
    }
}
