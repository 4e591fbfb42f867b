/*
 * Describes a subscription product: quantity, coins per product, discounted price, visibility and
 * an optional German name. getDiscountPercent compares the discounted price with the undiscounted
 * value, quantity times coins per product converted to euros.
 */
package com.lorrerio.restlibrary.model;

import android.content.Context;

import com.lorrerio.restlibrary.utils.LocaleHelper;

import java.io.Serializable;

public class SubscriptionProduct implements Serializable {
    private String image_url;
    private String _id;
    private String name;
    private String description;
    private Integer quantity;
    private Integer coins_per_product;
    private Double discounted_price;
    private boolean visible;
    private String type;
    private Translation de;
    private Integer quantity_free;

    public String getImage_url() {
        return image_url;
    }

    public String getName(Context context) {
        // Uses the German name only when the locale is de and a translation with a name exists,
        // otherwise the default name.
        return LocaleHelper.getLocale(context).equals("de") && de != null && de.name != null ? de.name : name;
    }

    public String getId() {
        return _id;
    }

    public String getDesc() {
        return description;
    }

    public int getQuantity() {
        return quantity;
    }

    public Integer getCoins_per_product() {
        return coins_per_product;
    }

    public Integer getDiscounted_price() {
        // Rounds to whole units with Math.round, so 7.5 becomes 8; a missing price stays null.
        return discounted_price != null ? (int)Math.round(discounted_price) : null;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getDiscountPercent() {
        return getDiscountPercent(10);
    }

    public int getDiscountPercent(int coins_to_euros) {
        // Quantity 5 and 20 coins per product at 10 coins per euro give 10.0; a discounted price
        // of 8.0 then gives 100 - round(80) = 20 percent. All three fields must be set, since
        // unboxing null throws.
        double price_without_discount = (double)(this.quantity * this.coins_per_product)/coins_to_euros;
        return 100 - (int)Math.round((this.discounted_price*100)/price_without_discount);
    }

    public String getType() {
        return type;
    }

    public Integer getQuantity_free() {
        return quantity_free != null ? quantity_free : 0;
    }

    private class Translation implements Serializable {
        private String name;
    }
}
