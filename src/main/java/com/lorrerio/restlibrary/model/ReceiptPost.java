/*
 * Serializable receipt submission holding amount, user, pass hash and content, source flags and a
 * UTC creation timestamp, all set by the only constructor. Optional extras are added afterwards
 * through setters: the rch-bill and giftcard flags, a subscription id, a wallet amount, summed
 * multiplier and addition values, and booster ids.
 */
package com.lorrerio.restlibrary.model;

import java.util.TimeZone;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReceiptPost implements Serializable {
    private final double amount;
    private Boolean from_rch_bill;
    private final String hash_pass;
    private final String pass_content;
    private final Boolean from_qr_code;
    private final Boolean from_scan;
    private final Boolean from_offline;
    private final Boolean from_search;
    private Boolean from_numpad;
    private final String generated_at;
    private String subscription_id;
    private Double wallet_amount;
    private Double multiplier;
    private Integer addition;
    private String user_id;
    private List<String> booster_ids;
    private boolean cancelled;
    private Boolean from_giftcard;

    /**
     * All five source flags are unboxed, so none may be null; each ends up true or null, never
     * false.
     */
    public ReceiptPost(String user_id, double amount , String hash_pass, String pass_content, Boolean from_qr_code, Boolean from_offline, Boolean from_search, Boolean from_scan, Boolean from_numpad) {
        this.user_id = user_id;
        this.amount = amount;
        this.hash_pass = hash_pass;
        if(!from_qr_code)
            this.from_qr_code = null;
        else
            this.from_qr_code = true;

        if(!from_scan)
            this.from_scan = null;
        else
            this.from_scan = true;

        if(!from_offline)
            this.from_offline = null;
        else
            this.from_offline = true;

        if(!from_search)
            this.from_search = null;
        else
            this.from_search = true;

        if(!from_numpad)
            this.from_numpad = null;
        else
            this.from_numpad = true;

        this.pass_content = pass_content;
        // The 'Z' in the pattern is literal, so the UTC time zone set next is needed for the stamp
        // to be real UTC.
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        //Time generation
        generated_at = dateFormatGmt.format(new Date());
    }

    public double getAmount() {
        return amount;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setFrom_rch_bill(boolean from_rch_bill) {
        this.from_rch_bill = from_rch_bill;
    }

    public Integer getAddition() {
        return addition;
    }

    /**
     * Adds to the current value instead of replacing it: setAddition(5) then setAddition(3) leaves
     * 8. Once a value is held, a null argument throws on unboxing.
     */
    public void setAddition(Integer addition) {
        if(this.addition==null)
            this.addition = addition;
        else
            this.addition+=addition;
    }

    public Double getMultiplier() {
        return multiplier;
    }

    /**
     * Also sums: 1.5 then 0.5 gives 2.0, not 0.5.
     */
    public void setMultiplier(Double multiplier) {
        if(this.multiplier==null)
            this.multiplier = multiplier;
        else
            this.multiplier+=multiplier;
    }

    /**
     * The list is created with the first booster id, and duplicates are kept.
     */
    public void addBoosterId(String boosterId) {
        if(booster_ids == null)
            booster_ids = new ArrayList<>();
        booster_ids.add(boosterId);
    }

    /**
     * Stores from_numpad as given, so false stays false here, and it overwrites the flag set by
     * the constructor.
     */
    public void setWalletAmount(Double amount, Boolean from_numpad) {
        this.wallet_amount = amount;
        this.from_numpad = from_numpad;
    }

    /**
     * Also overwrites from_numpad, but maps false to null as the constructor does; a null argument
     * throws.
     */
    public void setSubscription_id(String subscription_id, Boolean from_numpad) {
        this.subscription_id = subscription_id;
        if(!from_numpad)
            this.from_numpad = null;
        else
            this.from_numpad = true;
    }

    public Double getWallet_amount() {
        return wallet_amount;
    }

    public void setFrom_giftcard(Boolean from_giftcard) {
        this.from_giftcard = from_giftcard;
    }
}
