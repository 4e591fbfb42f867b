/*
 * Request payload pairing a user id with a balance_promo_id, stamped at construction with the
 * current UTC time.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RightRedeemPost implements Serializable {
    private final String user_id;
    private final String balance_promo_id;
    private final String generated_at;
    private final Boolean from_numpad;

    public RightRedeemPost(String user_id, String balance_promo_id, Boolean from_numpad) {
        this.user_id = user_id;
        this.balance_promo_id = balance_promo_id;

        DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // The literal Z in the pattern is accurate only because the zone is set to UTC.
        gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        generated_at=gmtFormat.format(new Date());

        // Only true is kept: false and null both become null, so the flag is absent unless it is
        // set.
        this.from_numpad = from_numpad != null && from_numpad ? true : null;
    }
    
    public String getUser_id()
    {
        return this.user_id;
    }
    public String getBalance_promo_id()
    {
        return this.balance_promo_id;
    }
    public String getGenerated_at()
    {
        return this.generated_at;
    }
}
