/*
 * Shared compile-time flags, server base URLs, endpoint paths and string keys for broadcast
 * actions and intent extras. RCHReceiver matches ACTION_RCH_RECEIPT_EVENT and ACTION_RECEIPT_EVENT
 * and reads the amount from the matching EXTRA key.
 */
package com.lorrerio.restlibrary;

public class LorrerioParams {

    public static final boolean DEBUG = false;


    public static final boolean STANDALONE = false;
    /**
     * Derived as the negation of STANDALONE, so with STANDALONE false caching is on.
     */
    public static final boolean CACHE_ENABLED = !STANDALONE;

    public final static String BASE_URL_PRODUCTION = "https://api.shoprewards.example";
    public final static String BASE_URL_STAGING = "https://staging.shoprewards.example";

    public final static String BASE_URL_MIO = "http://192.168.1.3:5000";

    /**
     * Not final, so it can be reassigned at runtime; it starts at the production URL.
     */
    public static String BASE_URL = BASE_URL_PRODUCTION;
    public static final String BASE_QR_URL = "http://onelink.to/shoprewards?";

    public static final String LOGIN_URL = "/auth/attivitapp_sign_in";
    public static final String REFRESH_URL = "/auth/refresh_token";
    public static final String RESET_PASSWORD = "/auth/reset_password";


    public static final long PRIZE_DELAY = 40000;
    public static final String INTENT_PROJECT0_UPDATE = "INTENT_PROJECT0_UPDATE";

    public static final String ACTION_TABLET_COVER_UPDATED = "ACTION_TABLET_COVER_UPDATED";
    public static final String ACTION_CURR_USER_UPDATED = "ACTION_CURR_USER_UPDATED";
    /**
     * These two actions carry only an amount, while bills with line items arrive under other
     * actions.
     */
    public static final String ACTION_RCH_RECEIPT_EVENT = "ACTION_RCH_RECEIPT_EVENT";
    public static final String ACTION_RECEIPT_EVENT = "ACTION_RECEIPT_EVENT";
    public static final String ACTION_CLOSE_ACTION_PENDING = "ACTION_CLOSE_ACTION_PENDING";
    public static final String ACTION_POWER_ERROR = "ACTION_POWER_ERROR";
    public static final String ACTION_ERROR = "ACTION_ERROR";

    public static final String ACTION_WALLET_POST_RECEIVER = "ACTION_WALLET_POST_RECEIVER";
    public static final String ACTION_WALLET_GIFTCARD_POST_RECEIVER = "ACTION_WALLET_GIFTCARD_POST_RECEIVER";
    public static final String ACTION_WALLET_GIFTCARD_NFC_RECEIVER = "ACTION_WALLET_GIFTCARD_NFC_RECEIVER";
    public static final String ACTION_SUBSCRIPTION_RECEIVER = "ACTION_SUBSCRIPTION_RECEIVER";
    public static final String ACTION_SUBSCRIPTION_POST_RECEIVER = "ACTION_SUBSCRIPTION_POST_RECEIVER";

    /**
     * Each key pairs with the action of the same name; RCHReceiver falls back to 0 when the extra
     * is absent.
     */
    public static final String EXTRA_RCH_RECEIPT_AMOUNT = "EXTRA_RCH_RECEIPT_AMOUNT";
    public static final String EXTRA_RECEIPT_AMOUNT = "EXTRA_RECEIPT_AMOUNT";

    public static final String INTENT_UPDATER_WAKE_UP = "INTENT_UPDATER_WAKE_UP";
    public static final String INTENT_UPDATER_INFOS = "INTENT_UPDATER_INFOS";
    public static final String INTENT_SEARCH_CODE_ERROR = "INTENT_SEARCH_CODE_ERROR";

}
