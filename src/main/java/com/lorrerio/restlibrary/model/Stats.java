/*
 * Keeps running totals of distinct users, receipts, prizes and euros, all starting at zero, plus
 * the list of user ids seen. created_at records when the instance was built. The add methods
 * update the totals one event at a time, while the setters overwrite them outright.
 */
package com.lorrerio.restlibrary.model;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Stats {

    private Date created_at = new Date();

    private Integer today_users = 0;
    private Integer today_receipts = 0;
    private Integer today_prizes = 0;
    private Double today_euros = 0d;

    private List<String> users = new ArrayList<>();

    public Integer getToday_users() {
        return today_users;
    }

    public Integer getToday_receipts() {
        return today_receipts;
    }

    public Integer getToday_prizes() {
        return today_prizes;
    }

    public Double getToday_euros() {
        return today_euros;
    }
    
    public String getToday_eurosString() {
        // The (Object) cast stops the conditional from promoting the long back to double, so 12.0
        // prints as 12 while 12.5 prints as 12.5.
        return "" + (today_euros == today_euros.longValue() ? (Object) today_euros.longValue() : today_euros);
    }

    public void setToday_users(Integer today_users) {
        this.today_users = today_users;
    }

    public void setToday_receipts(Integer today_receipts) {
        this.today_receipts = today_receipts;
    }

    public void setToday_prizes(Integer today_prizes) {
        this.today_prizes = today_prizes;
    }

    public void setToday_euros(Double today_euros) {
        this.today_euros = today_euros;
    }

    public void setusers(RealmList<String> users) {
        // Copies into a fresh ArrayList, leaving today_users untouched.
        this.users = new ArrayList<>();

        for (String s : users) {
            this.users.add(s);
        }
    }

    public List<String> getUsers() {
        return users;
    }

    public void addUsers(String user) {
        // today_users grows only for an id not already in the list, so repeated calls for one user
        // count once.
        if (!users.contains(user)) {
            users.add(user);

            today_users += 1;
        }
    }

    public void addReceipts() {
        today_receipts += 1;
    }

    public void addPrizes() {
        today_prizes += 1;
    }

    public void addEuros(Double euros) {
        today_euros += euros;
    }
}
