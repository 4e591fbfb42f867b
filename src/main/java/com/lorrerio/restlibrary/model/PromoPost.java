/*
 * Immutable record of a promo use: the product, a type string, the current user's id, an optional
 * numpad flag and a UTC creation timestamp.
 */
package com.lorrerio.restlibrary.model;

import java.util.TimeZone;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PromoPost implements Serializable {
    private final Product product;
    private final String type;
    private final String generated_at;
    private final String user_id;
    private final Boolean from_numpad;


    public PromoPost(Product product, String type, Boolean from_numpad) {
        // Falls back to an empty string when CurrentUser.getInstance() returns null.
        user_id = CurrentUser.getInstance() != null ? CurrentUser.getInstance().getId() : "";
        this.product = product;
        this.type = type;

        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        generated_at = dateFormatGmt.format(new Date());
        // from_numpad must be non-null; false is stored as null and true as true.
        if(!from_numpad)
            this.from_numpad = null;
        else
            this.from_numpad = true;
    }

    public Product getProduct() {
        return product;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }


    public String getGenerated_at() {
        return generated_at;
    }
}
