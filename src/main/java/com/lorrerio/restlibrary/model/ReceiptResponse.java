/*
 * Holds the result of crediting a receipt: the user's coins, the coins the receipt earns and the
 * euro amount behind them. It is a Parcelable, so it can be passed between Android components.
 * Every constructor except the Parcel one chains to the private constructor, which stamps
 * generated_at. It also passes through the three-argument constructor, which sets the base
 * receipt_coins. writeToParcel and the Parcel constructor must keep the same field order, because
 * a Parcel is read back by position.
 */
package com.lorrerio.restlibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ReceiptResponse implements Parcelable {
    protected boolean error;
    protected int user_coins;
    protected int receipt_coins;

    private ReceiptResponse() {
        DateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The pattern writes a literal Z instead of the real offset, so the suffix is true only
        // because the zone is set to UTC here.
        gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        generated_at=gmtFormat.format(new Date());
    }

    public ReceiptResponse(int user_coins, double receipt_amount) {
        this(user_coins, receipt_amount, 10);
    }

    public ReceiptResponse(int user_coins, double receipt_amount, int coins_per_euro) {
        this();
        this.user_coins = user_coins;
        this.receipt_amount = receipt_amount;
        this.coins_per_euro = coins_per_euro;
        // Base coins before any bonus: 12.34 euros at 10 coins per euro gives Math.round(123.4) =
        // 123.
        receipt_coins = getReceipt_coinsWithoutExtra();
    }

    public ReceiptResponse(int user_coins, double receipt_amount, Integer addition, Double multiplier) {
        this(user_coins, receipt_amount, addition, multiplier, 10);
    }

    public ReceiptResponse(int user_coins, double receipt_amount, Integer addition, Double multiplier, int coins_per_euro) {
        this(user_coins, receipt_amount, coins_per_euro);

        this.addition = addition;
        this.multiplier = multiplier;

        // The multiplier is applied before the addition, so the addition is never scaled: 123
        // coins with multiplier 1.5 and addition 20 gives round(184.5) = 185, then 205.
        if (multiplier != null) {
            receipt_coins = (int) Math.round(receipt_coins*multiplier);
        }

        if (addition != null) {
            receipt_coins += addition;
        }
    }

    public ReceiptResponse(int user_coins, double receipt_amount, String subscription_id) {
        // The amount is divided by 10 before it is stored, so at the default rate receipt_coins
        // equals the amount passed in, rounded: 50 gives receipt_amount 5.0 and 50 coins.
        this(user_coins, receipt_amount/10);
        this.subscription_id = subscription_id;
    }

    /**
     * Rebuilds an instance without calling the private constructor, so generated_at comes from the
     * Parcel and not from the clock.
     */
    public ReceiptResponse(Parcel in) {
        error = (boolean)in.readValue(null);
        user_coins = in.readInt();
        receipt_amount = in.readDouble();
        receipt_coins = in.readInt();
        coins_per_euro = in.readInt();
        subscription_id = in.readString();
        addition = in.readInt();
        multiplier = in.readDouble();
        generated_at = in.readString();
        last_receipt_at = in.readString();
        // readValue pairs with writeValue, which tags the type, so a null wallet amount or
        // gift-card flag comes back as null.
        wallet_amount = (Double) in.readValue(null);
        is_from_giftcard = (Boolean) in.readValue(null);

        // 0 is written in place of a missing value
        addition = addition != 0 ? addition : null;
        multiplier = multiplier != 0 ? multiplier : null;
    }

    public int getUser_coins() {
        return user_coins;
    }

    public int getReceipt_coins() {
        return receipt_coins;
    }

    public int getReceipt_coinsWithoutExtra() {
        return (int) Math.round(receipt_amount*getCoins_per_euro());
    }
    
    public int getCoins_per_euro() {
        return coins_per_euro != null ? coins_per_euro : 10;
    }

    private Integer coins_per_euro;

    public static final Creator<ReceiptResponse> CREATOR = new Creator<ReceiptResponse>() {
        @Override
        public ReceiptResponse createFromParcel(Parcel in) {
            return new ReceiptResponse(in);
        }

        @Override
        public ReceiptResponse[] newArray(int size) {
            return new ReceiptResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(error);
        dest.writeInt(user_coins);
        dest.writeDouble(receipt_amount);
        dest.writeInt(receipt_coins);
        // Writes the effective rate, so a null rate is read back as 10.
        dest.writeInt(getCoins_per_euro());
        dest.writeString(subscription_id);
        // A null addition or multiplier is written as 0 and turned back into null on reading, so a
        // real 0 also reads back as null.
        dest.writeInt(addition != null ? addition : 0);
        dest.writeDouble(multiplier != null ? multiplier : 0);
        dest.writeString(generated_at);
        dest.writeString(last_receipt_at);
        dest.writeValue(wallet_amount);
        dest.writeValue(is_from_giftcard);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private double receipt_amount;
    private String subscription_id;
    private String generated_at;
    private String last_receipt_at;
    private Double wallet_amount;
    private Boolean is_from_giftcard;
    private Integer addition;
    private Double multiplier;

    public String getSubscription_id() {
        return subscription_id;
    }

    public double getReceipt_amount() {
        return receipt_amount;
    }

    public String getGenerated_at() {
        return generated_at;
    }
    
    public String getLast_receipt_at() {
        return last_receipt_at;
    }

    public Double getWallet_amount() {
        return wallet_amount;
    }

    public Boolean getIs_from_giftcard() {
        return is_from_giftcard;
    }

    public void setIs_from_giftcard(Boolean is_from_giftcard) {
        this.is_from_giftcard = is_from_giftcard;
    }
}
