/*
 * Holds an access token and a refresh token, together with the current shop, two boolean flags,
 * two video URLs and a list of NFC byte lengths.
 */
package com.lorrerio.restlibrary.model;

import java.util.List;

public class Token {
    private String token;
    private String refresh_token;
    private CurrentShop shop;
    /**
     * The constructor leaves these three fields null, and nothing in this class sets them.
     */
    private String youtube_url_1;
    private String youtube_url_2;
    private List<Integer> nfc_byte_lengths;
    private boolean is_fun;
    private boolean is_christmas;

    public Token(String token, String refresh_token, CurrentShop shop, boolean is_fun, boolean is_christmas) {
        this.token = token;
        this.refresh_token = refresh_token;
        this.shop = shop;
        this.is_fun = is_fun;
        this.is_christmas = is_christmas;
    }

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public CurrentShop getShop() {
        return shop;
    }

    public String getYoutube_url_1() { return youtube_url_1; }

    public String getYoutube_url_2() {
        return youtube_url_2;
    }

    public List<Integer> getNfc_byte_lengths() {
        return nfc_byte_lengths;
    }

    public boolean isIs_christmas() {
        return is_christmas;
    }

    public boolean isIs_fun() {
        return is_fun;
    }

    /**
     * Replaces only the shop, leaving the tokens and flags as they are.
     */
    public void setShop(CurrentShop shop) {
        this.shop = shop;
    }
}
