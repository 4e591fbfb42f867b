/*
 * Package-private tally of prizes for one product id, counting up from zero by one.
 */
package com.lorrerio.restlibrary.model;

class PrizeGet {
    private int prizes_count;
    private String product_id;

    public String getProduct_id() {
        return product_id;
    }

    public int getPrizes_count() {
        return prizes_count;
    }

    public void addPrizes_count() {
        this.prizes_count++;
    }
}
