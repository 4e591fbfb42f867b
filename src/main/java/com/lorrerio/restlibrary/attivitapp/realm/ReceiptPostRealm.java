package com.lorrerio.restlibrary.attivitapp.realm;

import io.realm.RealmObject;

/**
 * A Realm record of one receipt submission: amount, user id, a hash_pass value and a cancelled
 * flag. Realm needs the no-argument constructor. The three-argument constructor leaves cancelled
 * false, so a receipt stays active until setCancelled(true) is called.
 */
public class ReceiptPostRealm extends RealmObject {
    private float amount;
    private String user_id;
    private String hash_pass;
    /**
     * Defaults to false and changes only through setCancelled.
     */
    private boolean cancelled;

    public ReceiptPostRealm() {
    }

    public ReceiptPostRealm(String user_id, float amount, String hash_pass) {
        this.user_id = user_id;
        this.amount = amount;
        this.hash_pass = hash_pass;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHash_pass() {
        return hash_pass;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setHash_pass(String hash_pass) {
        this.hash_pass = hash_pass;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
