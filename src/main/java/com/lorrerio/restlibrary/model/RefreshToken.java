/*
 * Carries a refresh token and a device id, and optionally the current access token; only the two
 * tokens have getters.
 */
package com.lorrerio.restlibrary.model;

public class RefreshToken {
    private String refresh_token;
    private String device_id;
    private String token;

    public RefreshToken(String refresh_token, String device_id) {
        this.refresh_token = refresh_token;
        this.device_id = device_id;
    }

    /**
     * The two-argument constructor leaves token null.
     */
    public RefreshToken(String refresh_token, String device_id, String token) {
        this(refresh_token, device_id);
        this.token = token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken() {
        return token;
    }

}
