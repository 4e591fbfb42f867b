/*
 * Pair of newsletter and marketing flags fixed at construction; Settings nests it as
 * register_checkbox.
 */
package com.lorrerio.restlibrary.model;

class RegisterRadios {
    private final boolean newsletter;
    private final boolean marketing;

    public RegisterRadios(boolean newsletter, boolean marketing) {
        this.newsletter = newsletter;
        this.marketing = marketing;
    }
}
