/*
 * Pairs an id with a Product; only the product is exposed.
 */
package com.lorrerio.restlibrary.model;

public class Prize {
    private Product product;
    private String id;

    public Product getProduct() {
        return product;
    }
}
