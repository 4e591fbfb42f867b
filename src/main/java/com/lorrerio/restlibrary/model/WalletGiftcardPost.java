/*
 * Wallet request carrying an amount and a Pass for the current user, with giftcard fixed to true
 * and a UTC creation time.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WalletGiftcardPost implements Serializable {
    /**
     * Initialized from the CurrentUser singleton before the constructor body runs, so the current
     * user must be set before this post is created.
     */
    private final String user_id = CurrentUser.getInstance().getId();
    private final Integer amount;
    private final boolean giftcard;
    private final String generated_at;
    private final Pass pass;

    public WalletGiftcardPost(Integer amount, Pass pass)
    {
        this.amount = amount;
        this.giftcard = true;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // The literal Z in the pattern holds only because the zone is set to UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        generated_at = sdf.format(new Date());

        this.pass = pass;
    }

    public Integer getAmount() {
        return amount;
    }
    public Pass getPass()
    {
        return this.pass;
    }

}
