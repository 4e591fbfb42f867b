/*
 * Carries one power_error flag, set at construction and not read in this class.
 */
package com.lorrerio.restlibrary.model;

public class PowerError {
    private Boolean power_error;
    public PowerError(boolean power_error) {
        this.power_error = power_error;
    }
}
