/*
 * A Realm wrapper that stores one string as an object, for use in lists of strings.
 */
package com.lorrerio.restlibrary.attivitapp.realm;

import io.realm.RealmObject;

public class RealmString extends RealmObject {
    /**
     * The field name, for use when building queries.
     */
    public static final String VALUE = "value";
    private String value;

    public RealmString() {
    }

    public RealmString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the raw value, which is null when unset.
        return value;
    }
}
