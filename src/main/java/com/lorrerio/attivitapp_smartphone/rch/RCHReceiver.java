/*
 * Turns receipt broadcasts into loyalty receipt posts for the current user. Two actions carry only
 * an amount extra, which goes straight to processReceiptAmount. Any other action must carry a
 * "bill" extra holding a JSON array of line items. Those items become RCHProduct objects and a net
 * total summed by item type; the total is then processed and the products are queued for upload by
 * SendProductsTask. processReceiptAmount builds a ReceiptPost, caps any wallet share at the wallet
 * balance, applies checked boosters through handleExtra and hands the post to AttivitApplication.
 */
package com.lorrerio.attivitapp_smartphone.rch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrerio.attivitapp_smartphone.AttivitApplication;
import com.lorrerio.restlibrary.LorrerioParams;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.Booster;
import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.model.RCHProduct;
import com.lorrerio.restlibrary.model.ReceiptPost;
import com.lorrerio.restlibrary.model.WalletUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RCHReceiver extends BroadcastReceiver {

    /**
     * Item type codes of a bill line. Only types 0 and 3 add to the net total and only 7 and 8
     * subtract; the other types are still sent as products but leave the total unchanged.
     */
    public static final int ITEM_ARTICOLO_STANDARD = 0;
    public static final int ITEM_VARIANTE = 1;
    public static final int ITEM_VENDITA_REPARTO = 3;
    public static final int ITEM_SUBTOTALE = 4;
    public static final int ITEM_MAGGIORAZIONE_SUBTOTALE = 5;
    public static final int ITEM_SCONTO_SUBTOTALE = 7;
    public static final int ITEM_ABBUONO = 8;
    public static final int ITEM_RESO = 10;
    public static final int ITEM_MAGGIORAZIONE = 11;
    public static final int ITEM_SERVICE_CHARGE = 12;
    public static final int ITEM_COPERTO = 14;
    public static final int ITEM_VOUCHER = 15;


    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (LorrerioParams.ACTION_RCH_RECEIPT_EVENT.equals(action)) {
            // A missing extra gives 0, which processReceiptAmount ignores because it needs a
            // positive amount.
            double amount = intent.getDoubleExtra(LorrerioParams.EXTRA_RCH_RECEIPT_AMOUNT, 0);
            processReceiptAmount(context, amount);
            return;
        }

        if (LorrerioParams.ACTION_RECEIPT_EVENT.equals(action)) {
            double amount = intent.getDoubleExtra(LorrerioParams.EXTRA_RECEIPT_AMOUNT, 0);
            processReceiptAmount(context, amount);
            return;
        }

        String jsonString = intent.getExtras().getString("bill");
        JSONArray jArray;
        double netPayment = 0;
        try {

            jArray = new JSONArray(jsonString);
            List<RCHProduct> l = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jArray.get(i);

                // optString returns an empty string when the key is missing, so only lines tagged
                // with the gift card code are dropped, from both the product list and the total.
                if (SOTTONATURA_GIFTCARD.equals(jsonObject.optString("itemSottonatura"))) {
                    continue;
                }

                // gestione scontrino
                String itemName = jsonObject.getString("itemName");
                // Each get call throws JSONException when its key is missing or cannot be
                // converted, and the catch below then drops the whole bill: no amount is processed
                // and no products are sent.
                Double itemPrice = jsonObject.getDouble("itemPrice");
                int itemQuantity = jsonObject.getInt("itemQuantity");
                int itemType = jsonObject.getInt("itemType");
                int itemId = jsonObject.getInt("itemId");
                String itemNote = jsonObject.getString("itemNote");
                int itemCategory = jsonObject.getInt("itemCategory");
                int itemVATValue = jsonObject.getInt("itemVATValue");
                int saleMeasure = jsonObject.getInt("itemSaleMeasure");
                double itemQuantitySold = jsonObject.getDouble("itemQuantitySold");
                RCHProduct product = new RCHProduct(itemName, ""+itemId, itemQuantity, itemNote, itemCategory, itemPrice, itemType, itemVATValue, saleMeasure, itemQuantitySold);
                l.add(product);

                if (itemType == ITEM_ARTICOLO_STANDARD
                        || itemType == ITEM_VENDITA_REPARTO) {
                    // Example: a type 0 line at 5.0 with quantity 2 adds 10.0, and a type 8 line
                    // at 1.5 with quantity 1 subtracts 1.5, giving a net of 8.5; a type 1 variant
                    // line adds nothing.
                    netPayment += (itemPrice * itemQuantity);
                } else if (itemType == ITEM_SCONTO_SUBTOTALE
                        || itemType == ITEM_ABBUONO) {
                    netPayment -= (itemPrice * itemQuantity);
                }
            }

            // An empty array, or one made only of gift card lines, returns here, so nothing is
            // posted or queued.
            if (l.isEmpty()) {
                return;
            }
            processReceiptAmount(context, netPayment);
            new SendProductsTask(context).execute(l.toArray(new RCHProduct[0]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void processReceiptAmount(Context context, double netPayment) {
        // Nothing is posted unless a current user with an id other than "404" exists and the
        // amount is above zero.
        if (CurrentUser.getInstance() != null && CurrentUser.getInstance().getId() != null && !CurrentUser.getInstance().getId().equals("404") && netPayment > 0) {
            CurrentUser currentUser = CurrentUser.getInstance();

            String passContent = (currentUser.getPass_object() != null?currentUser.getPass_object().getPass_content():null);
            ReceiptPost receiptPost = new ReceiptPost(currentUser.getId(), netPayment,
                    currentUser.getPass(), passContent, currentUser.isFrom_qr_code(), false, false, currentUser.isFrom_scan(), currentUser.isFrom_numpad());
            // Every path through this method, including the two amount-only actions, marks the
            // post as coming from an RCH bill.
            receiptPost.setFrom_rch_bill(true);

            if (CurrentUser.getInstance().isRch_wallet_active()) {
                WalletUser walletUser = CurrentUser.getInstance().getWallet();
                if (walletUser != null) {
                    // The wallet share is the smaller of the amount and the balance: an amount of
                    // 30 with a balance of 20 gives 20, and an amount of 12 with the same balance
                    // gives 12.
                    if (receiptPost.getAmount() > walletUser.getCurrent_balance()) {
                        receiptPost.setWalletAmount(walletUser.getCurrent_balance(), currentUser.isFrom_numpad());
                    } else {
                        receiptPost.setWalletAmount(receiptPost.getAmount(), currentUser.isFrom_numpad());
                    }
                }
            }
            // Boosters are applied before the post reaches the application, so it receives the
            // final multiplier, addition and booster ids.
            handleExtra(receiptPost);

            ((AttivitApplication) context.getApplicationContext()).onRCHItemReceived(receiptPost);
        }
    }

    private void handleExtra(final ReceiptPost receiptPost) {
        // Each checked booster adds its id, while multiplier and addition are overwritten, so the
        // last checked booster with a non-null value wins.
        List<Booster> boosters = StatusManager.INSTANCE.getCurrentShopData().getValue().getEnabledBoosters();
        if (boosters != null) {
            for (Booster booster: boosters) {
                if (booster.is_checked()) {
                    if (booster.getMultiplier() != null) {
                        receiptPost.setMultiplier(booster.getMultiplier());
                    }
                    if (booster.getAddition() != null) {
                        receiptPost.setAddition(booster.getAddition());
                    }
                    receiptPost.addBoosterId(booster.get_id());
                }
            }
        }
    }

    private static final String SOTTONATURA_GIFTCARD = "N020300";
}
