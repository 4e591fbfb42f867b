/*
 * Serializable, read-only receipt holding a user, a double amount and a created_at string kept as
 * passed in.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;

public class Receipt implements Serializable {
    private String created_at;
    private double amount;
    private User user;

    public Receipt(User user, double amount, String created_at) {
        this.user = user;
        this.amount = amount;
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public double getAmount() {
        return amount;
    }

    public User getUser() {
        return user;
    }

}
