/*
 * Wraps one string given at construction, with no accessors.
 */
package com.lorrerio.restlibrary.model;

public class Logcat {
    private String logcat;

    public Logcat(String logcat) {
        this.logcat = logcat;
    }
}
