/*
 * Wraps the newsletter and marketing flags in a RegisterRadios held as register_checkbox.
 */
package com.lorrerio.restlibrary.model;

public class Settings {
    private RegisterRadios register_checkbox;

    public Settings(boolean newsletter, boolean marketing) {
        register_checkbox = new RegisterRadios(newsletter, marketing);
    }
}
