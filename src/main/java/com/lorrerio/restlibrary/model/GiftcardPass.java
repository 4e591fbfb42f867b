/*
 * Immutable payload pairing a Pass with email, phone and sender id; giftcard_pass is always the
 * literal "giftcard_pass", and no accessors exist.
 */
package com.lorrerio.restlibrary.model;

public class GiftcardPass {
    private final String phone;
    private final String giftcard_pass;
    private final Pass pass;
    private final String sender_id;
    private final String email;

    public GiftcardPass(String email, String phone, Pass pass, String sender_id) {
        this.giftcard_pass = "giftcard_pass";
        this.email = email;
        this.phone = phone;
        this.pass = pass;
        this.sender_id = sender_id;
    }
}
