/*
 * Keeps a total and a partial statistic plus the time either was last set, shared through
 * getInstance. Callers use shouldUpdate to decide when to refresh. The setters install new objects
 * and stamp the time, while the add methods bump counters on the held objects between refreshes.
 */
package com.lorrerio.restlibrary.model;

import java.util.Date;

public class CurrentStatistic {
    private static CurrentStatistic instance;
    private TotalStatistic total_statistic;
    private PartialStatistic partial_statistic;
    private Date last_update_at;

    /**
     * Starts with fresh statistic objects so the add methods work before any refresh, while
     * last_update_at stays null.
     */
    public CurrentStatistic(){
        this.total_statistic = new TotalStatistic();
        this.partial_statistic = new PartialStatistic();
    }

    /**
     * Lazily created singleton; synchronized so first calls from different threads share one
     * instance.
     */
    public static synchronized CurrentStatistic getInstance(){
        if(instance == null)
            instance = new CurrentStatistic();

        return instance;
    }

    /**
     * Returns true before any setter has run. After that it returns true only once more than
     * 300000 ms have passed, so 299999 ms after a set it is still false.
     */
    public boolean shouldUpdate(){
        if(last_update_at != null){
            long diff = new Date().getTime() - last_update_at.getTime();
            //update after five minutes
            return diff > (1000 * 60 * 5);
        }

        return true;
    }

    public TotalStatistic getTotal_statistic() {
        return total_statistic;
    }

    public void setTotal_statistic(TotalStatistic total_statistic) {
        if(total_statistic != null)
            this.total_statistic = total_statistic;

        // The time is stamped even when a null argument leaves the old object in place.
        this.last_update_at = new Date();
    }

    public void setPartialStatistic(PartialStatistic statistic){
        if(statistic != null)
            this.partial_statistic = statistic;

        this.last_update_at = new Date();
    }

    public PartialStatistic getPartial_statistic(){
        return this.partial_statistic;
    }

    public void addVisit(){
        this.total_statistic.addReceipts_counter();
        this.partial_statistic.addReceipts_counter();
    }

    public void addClient(){
        this.total_statistic.addUsers_counter();
        this.partial_statistic.addUsers_counter();
    }

    /**
     * Unlike addClient, this touches only the total statistic.
     */
    public void addNewClient(){
        this.total_statistic.addUsers_registered_bymonth();
    }

}
