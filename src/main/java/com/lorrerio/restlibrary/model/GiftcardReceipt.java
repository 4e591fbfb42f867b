/*
 * Serializable, mutable holder of a gift card id and an amount.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;

public class GiftcardReceipt implements Serializable {
    private String giftcard_id;
    /**
     * Boxed Double, so the amount may be null; callers that unbox it must check first.
     */
    private Double amount;

    public GiftcardReceipt(String giftcard_id, Double amount) {
        this.giftcard_id = giftcard_id;
        this.amount = amount;
    }

    public String getGiftcard_id() {
        return giftcard_id;
    }

    public void setGiftcard_id(String giftcard_id) {
        this.giftcard_id = giftcard_id;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
