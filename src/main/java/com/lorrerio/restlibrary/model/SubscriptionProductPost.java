/*
 * Request payload for a subscription product. It pairs the subscription id with the current user's
 * id, pass and QR-code flag, plus a UTC timestamp.
 */
package com.lorrerio.restlibrary.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SubscriptionProductPost implements Serializable {
    private String subscription_id;
    private String user_id;
    private String hash_pass;
    private boolean from_qr_code;
    private String generated_at;

    public SubscriptionProductPost(String subscription_id) {
        this.subscription_id = subscription_id;
        // Reads the CurrentUser singleton once, at construction, so the current user must be set
        // beforehand and later changes do not reach this post.
        this.user_id = CurrentUser.getInstance().getId();
        this.hash_pass = CurrentUser.getInstance().getPass();
        this.from_qr_code = CurrentUser.getInstance().isFrom_qr_code();

        DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        TimeZone gmtTime = TimeZone.getTimeZone("UTC");
        gmtFormat.setTimeZone(gmtTime);
        generated_at=gmtFormat.format(new Date());
    }
    
    public String getSubscription_id()
    {
        return this.subscription_id;
    }

}
