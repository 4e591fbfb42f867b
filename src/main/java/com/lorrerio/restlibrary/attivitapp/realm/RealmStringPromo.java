package com.lorrerio.restlibrary.attivitapp.realm;

import io.realm.RealmObject;

/**
 * A Realm wrapper holding a single promo string, which is null until set.
 */
public class RealmStringPromo extends RealmObject {
    private String promo;

    public RealmStringPromo() {
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }
}
