/*
 * Request body holding a list of RCHProduct.
 */
package com.lorrerio.restlibrary.model;

import java.util.ArrayList;
import java.util.List;

public class RCHProductPost {
    List<RCHProduct> products;

    /**
     * Keeps the caller's list object itself, so add() changes that same list; a null list is
     * created on the first add.
     */
    public RCHProductPost(List<RCHProduct> rchProducts) {
        products = rchProducts;
    }

    public void add(RCHProduct rchProduct) {
        if(products==null)
            products = new ArrayList<>();
        products.add(rchProduct);
    }
}
