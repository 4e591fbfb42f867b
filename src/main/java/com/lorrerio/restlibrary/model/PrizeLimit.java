/*
 * Read-only limit settings; nothing here assigns the fields, so a new instance reports false, 0
 * days and limit 0.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;

public class PrizeLimit implements Serializable {
    private boolean limited;
    private int days;
    private int limit;

    public boolean isLimited() {
        return limited;
    }

    public int getDays() {
        return days;
    }

    public int getLimit() {
        return limit;
    }
}
