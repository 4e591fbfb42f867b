/*
 * Serializable wrapper around a PrizePost, with prize_cancelled fixed to the literal
 * "prize_cancelled" at construction.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;

public class PrizeCancelled implements Serializable {
    private String prize_cancelled;
    private final PrizePost prizePost;

    public PrizeCancelled(PrizePost prizePost) {
        this.prize_cancelled = "prize_cancelled";
        this.prizePost = prizePost;
    }

    public PrizePost getPrizePost() {
        return prizePost;
    }
}
