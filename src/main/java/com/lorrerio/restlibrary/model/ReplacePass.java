/*
 * Request payload naming a user id, a Pass and a sender id, with a replace_pass field fixed to its
 * own name.
 */
package com.lorrerio.restlibrary.model;

public class ReplacePass {
    private final String replace_pass;
    private final String user_id;
    private final Pass pass;
    private final String sender_id;

    public ReplacePass(String user_id, Pass pass, String sender_id) {
        replace_pass = "replace_pass";
        this.user_id = user_id;
        this.pass = pass;
        this.sender_id = sender_id;
    }
}
