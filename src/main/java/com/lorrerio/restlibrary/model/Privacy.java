/*
 * Serializable consent settings for newsletter, marketing, promos and phone, each a Boolean that
 * may be null. The is-getters treat null as true and the setters store primitives. toRealm()
 * copies the state into a PrivacyRealm.
 */
package com.lorrerio.restlibrary.model;

import com.lorrerio.restlibrary.attivitapp.realm.PrivacyRealm;

import java.io.Serializable;

public class Privacy implements Serializable {
    private Boolean newsletter;
    private Boolean marketing;
    private Boolean promos;
    private Boolean phone;

    /**
     * All four fields stay null, so every getter reports true.
     */
    public Privacy() {
    }

    public Privacy(Boolean newsletter, Boolean marketing, Boolean promos, Boolean phone) {
        this.newsletter = newsletter;
        this.marketing = marketing;
        this.promos = promos;
        this.phone = phone;
    }

    public boolean isNewsletter() {
        return newsletter != null ? newsletter : true;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public boolean isMarketing() {
        return marketing != null ? marketing : true;
    }

    public void setMarketing(boolean marketing) {
        this.marketing = marketing;
    }

    public boolean isPromos() {
        return promos != null ? promos : true;
    }

    public void setPromos(boolean promos) {
        this.promos = promos;
    }

    public boolean isPhone() {
        return phone != null ? phone : true;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    /**
     * Reads the fields directly, not through the getters: newsletter, marketing and promos must be
     * non-null for the unboxing, and phone is not considered.
     */
    public boolean isOk() {
        return newsletter && marketing && promos;
    }
    /**
     * Hands over the raw fields, including any nulls, not the true-defaulted getter values.
     */
    public PrivacyRealm toRealm() {
        PrivacyRealm pR = new PrivacyRealm();
        pR.setNewsletter(newsletter);
        pR.setMarketing(marketing);
        pR.setPhone(phone);
        pR.setPromos(promos);
        return pR;
    }
}
