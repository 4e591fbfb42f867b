/*
 * A Realm record of daily counters: users, receipts, prizes and euros. It also holds the list of
 * user ids already counted today, so each user counts once. A new record starts at zero with the
 * current time. toStats turns it into the plain Stats model.
 */
package com.lorrerio.restlibrary.attivitapp.realm;

import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.model.Stats;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

public class RealmStats extends RealmObject {
    @PrimaryKey
    private String id;
    /**
     * Set once in the constructor to the creation time.
     */
    private Date created_at;
    private Integer today_users;
    private Integer today_receipts;
    private Integer today_prizes;
    private Double today_euros;
    /**
     * Ids of the users already counted, which addUsers reads to avoid counting a user twice.
     */
    private RealmList<String> users;

    public RealmStats() {
        created_at = new Date();
        today_users = 0;
        today_receipts = 0;
        today_prizes = 0;
        today_euros = 0.0;
        users = new RealmList<>();
    }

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

    /**
     * Counts the current user once. For example, two calls for the same id leave today_users at 1
     * and users with one entry.
     */
    public void addUsers() {
        if(!users.contains(CurrentUser.getInstance().getId())) {
            users.add(CurrentUser.getInstance().getId());
            today_users++;
        }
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

    /**
     * Rebuilds the list from the argument, so a null argument throws. today_users is not
     * recalculated to match the new list.
     */
    public void setusers(List<String> users) {
        this.users = new RealmList<>();
        for(String s : users)
            this.users.add(s);
    }

    public Stats toStats() {
        Stats stats = new Stats();
        stats.setToday_euros(this.today_euros);
        stats.setToday_prizes(this.today_prizes);
        stats.setToday_receipts(this.today_receipts);
        stats.setToday_users(this.today_users);
        stats.setusers(this.users);
        return stats;
    }
}
