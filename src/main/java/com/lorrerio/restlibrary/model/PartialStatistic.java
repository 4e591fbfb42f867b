/*
 * Running tallies of receipts and users that start at zero and only grow, by one per add call.
 */
package com.lorrerio.restlibrary.model;

public class PartialStatistic {
    private int receipt_counter;
    private int users_counter;

    public int getReceipt_counter() {
        return receipt_counter;
    }

    public int getUsers_counter() {
        return users_counter;
    }

    public void addReceipts_counter() {
        this.receipt_counter++;
    }

    public void addUsers_counter() {
        this.users_counter++;
    }
}
