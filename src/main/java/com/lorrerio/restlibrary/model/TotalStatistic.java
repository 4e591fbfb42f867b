/*
 * Overall counters: users registered by month against a monthly target, total receipts and total
 * users. Each add method raises one counter by one; the target is only read.
 */
package com.lorrerio.restlibrary.model;

public class TotalStatistic {

    private int users_registered_bymonth;
    private int users_registered_bymonth_target;
    private int receipts_counter;
    private int users_counter;

    public int getUsers_registered_bymonth() {
        return users_registered_bymonth;
    }

    public int getUsers_registered_bymonth_target() {
        return users_registered_bymonth_target;
    }

    public int getReceipts_counter() {
        return receipts_counter;
    }

    public int getUsers_counter() {
        return users_counter;
    }

    public void addReceipts_counter(){
        this.receipts_counter++;
    }

    public void addUsers_counter(){
        this.users_counter++;
    }

    public void addUsers_registered_bymonth(){
        this.users_registered_bymonth++;
    }
}
