/*
 * Realm-persisted product row keyed by local_id, holding name, quantity, note, category, prize,
 * type, VAT_value, sale_measure and quantity_sold.
 */
package com.lorrerio.restlibrary.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public  class RCHProduct extends RealmObject {
    @PrimaryKey private String local_id;
    private String name;
    private int quantity;
    private String note;
    private int category;
    private double prize;
    private int type;
    private int VAT_value;
    private int sale_measure;
    private double quantity_sold;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public RCHProduct() {
    }

    public RCHProduct(String name, String local_id, int quantity, String note, int category, double prize, int type, int VAT_value, int sale_measure, double quantity_sold) {
        this.name = name;
        this.local_id = local_id;
        this.quantity = quantity;
        this.note = note;
        this.category = category;
        this.prize = prize;
        this.type = type;
        this.VAT_value = VAT_value;
        this.sale_measure = sale_measure;
        this.quantity_sold = quantity_sold;
    }

    public String getLocal_id() {
        return local_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Realm rejects changing the primary key of an object it already manages, so set local_id
     * before the object is stored.
     */
    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }
}
