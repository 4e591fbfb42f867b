/*
 * Serializable record of a prize redemption: product and user ids, pass hash and content, the two
 * coin counts, and how the pass was entered. The main constructor stamps the creation time in UTC.
 * The no-arg constructor leaves every field at its default for setters to fill.
 */
package com.lorrerio.restlibrary.model;

import java.util.TimeZone;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrizePost implements Serializable {
    private String product_id;
    private String user_id;
    private boolean cancelled;
    private String hash_pass;
    private String pass_content;
    private Boolean from_qr_code;
    private Boolean from_scan;
    private Boolean from_numpad;
    private int prize_coins;
    private int user_coins;
    private String generated_at;

    /**
     * from_qr_code, from_scan and from_numpad are unboxed, so they must be non-null; true stays
     * true and false becomes null, so each flag holds only true or null.
     */
    public PrizePost(String product_id, String user_id, String hash_pass, String pass_content, int prize_coins, int user_coins, Boolean from_qr_code, Boolean from_scan, Boolean from_numpad) {
        this.product_id = product_id;
        this.user_id = user_id;
        this.hash_pass = hash_pass;
        this.pass_content = pass_content;
        this.prize_coins = prize_coins;
        this.user_coins = user_coins;
        if(!from_qr_code)
            this.from_qr_code = null;
        else
            this.from_qr_code = true;

        if(!from_scan)
            this.from_scan = null;
        else
            this.from_scan = true;

        if(!from_numpad)
            this.from_numpad = null;
        else
            this.from_numpad = true;

        // The 'Z' is a quoted literal, so the setTimeZone call below is what makes the printed
        // time really UTC; without it, local time would carry the Z suffix.
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Millisecond precision, so a time of 09:05:03.007 UTC ends in "T09:05:03.007Z".
        generated_at = dateFormatGmt.format(new Date());

    }

    /**
     * Leaves generated_at, the ids and the three source flags null, cancelled false and both coin
     * counts 0.
     */
    public PrizePost() {
    }

    public int getPrize_coins() {
        return prize_coins;
    }

    public void setPrize_coins(int prize_coins) {
        this.prize_coins = prize_coins;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getHash_pass() {
        return hash_pass;
    }

    public void setHash_pass(String hash_pass) {
        this.hash_pass = hash_pass;
    }

    public boolean isFrom_qr_code() {
        // null stands for false
        return from_qr_code != null && from_qr_code;
    }

    public String getGenerated_at() {
        return generated_at;
    }
}
