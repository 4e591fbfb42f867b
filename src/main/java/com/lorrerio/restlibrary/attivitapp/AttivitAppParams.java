/*
 * Holds the partner API endpoint paths as string constants, grouped by area: devices, users,
 * promos and prizes, updates, admin features, statistics, gift cards and wallet. All but one are
 * paths to be joined to a base URL; INTERNAL_UPDATES alone already carries the base and a query
 * template. It has no state and no methods.
 */
package com.lorrerio.restlibrary.attivitapp;

import com.lorrerio.restlibrary.LorrerioParams;

public class AttivitAppParams {

   public final static String WALLET_URL = "/api/partner/v1/wallet";
   public final static String WALLET_URL_EMAIL = "/api/partner/v1/pass/send_wallet_email";

   public final static String RECEIPTS_URL = "/api/partner/v1/receipts";
   public final static String PING = "/api/partner/v1/devices";
   public final static String LOGCAT = "/api/partner/v1/devices/logcat";

   /**
    * The {id} segment, here and in the other paths that contain it, is a placeholder the caller
    * must fill in before the request is made.
    */
   public final static String USER = "/api/partner/v1/users/{id}";
   public final static String REGISTER = "/api/partner/v1/users";
   public final static String BIRTHDAY = "/api/partner/v1/users/{id}/birthday";
   public final static String CHANGE_EMAIL = "/api/partner/v1/users/{id}/email";
   public final static String EMAIL_APP = "/api/partner/v1/users/{id}/email/app";
   public final static String PROMO = "/api/partner/v1/promos";
   public final static String PROMO_REDEEM_V2 = "/api/partner/v2/promos/redeem";
   public final static String PRIZE_URL = "/api/partner/v1/prizes";
   public final static String PRIZE_DELETE_URL = "/api/partner/v1/prizes/{id}";
   public final static String UPDATES = "/api/partner/v1/updates";

   public final static String UPDATES_UPDATER = "/api/partner/v1/updates/updater";
   public final static String DEVICE_PAIRING_REQUESTS = "/api/partner/v1/device-pairing-requests";
   public final static String DEVICE_PAIRING_REQUESTS_DELIVER_CODE = "/api/partner/v1/device-pairing-requests/deliver-code";
   /**
    * Meant for String.format: the four %s slots take, in order, device id, current version, device
    * type and the paired-device flag, so passing arguments in another order puts values under the
    * wrong query parameter.
    */
   public final static String INTERNAL_UPDATES = LorrerioParams.BASE_URL + "/api/partner/v1/internal_updates?device_id=%s&current_version=%s&device_type=%s&check_paired_device=%s";


   public final static String USERS_INDEX = "/api/partner/v1/users/attivitapp";
   public final static String SUBSCRIPTION_URL = "/api/partner/v1/subscription_products";

   /**
    * The query string is part of the constant, so w_metrics is always sent as false.
    */
   public final static String GET_SUBSCRIPTION_PRODUCTS  = "/api/partner/v2/subscription_products?w_metrics=false";


   // ADMIN FEATURES
   public final static String GET_PRODUCTS  = "/api/partner/v1/products";
   public final static String GET_SHOP      = "/api/partner/v1/shops/{id}/";
   public final static String POST_NEWADMIN = "/api/partner/v1/users/admin";
   public final static String POST_NEWPRODUCT = "/api/partner/v1/products";
   public final static String POST_NEWSHOP = "/api/partner/v1/shops";
   public static final String FIND_ADMIN = "/api/partner/v1/users/find";

   public static final String EVENT = "/api/partner/v1/events";

   /**
    * This, SHOP and COVERS lack the leading slash the other paths have; joined to a base URL the
    * two forms can resolve to different addresses, so keep each form as it is.
    */
   public static final String HOME_STATISTIC_TOTAL = "api/partner/v2/stats";
   public static final String HOME_STATISTIC_PARTIAL = "api/partner/v2/stats/partial_mobile";
   public static final String SHOP = "api/partner/v1/shops/{id}";

   public static final String RCHPRODUCTS = "/api/partner/v1/rch/products";
   public static final String ADD_GIFTCARD = "/api/partner/v1/pass/add_giftcard";
   public static final String WALLET_GIFTCARD_URL = "/api/partner/v1/wallet/gift";
   public static final String WALLET_HISTORY_URL = "/api/partner/v1/wallet/history";

   public static final String COVERS = "api/partner/v1/tablet_covers";
   public static final String REPLACE_PASS = "/api/partner/v1/pass/replace";

   public static final String USER_SEARCH_URL = "/api/partner/v1/search/user";

}
