/*
 * Lists subscription products and lets the current user redeem one by posting a receipt. Each row
 * looks up the user's progress for its product through CurrentUser. Rows whose product is
 * completed now are hidden, and the others show an image, a name, a remaining count and a button.
 * Tapping the button either builds a ReceiptPost and sends it through RestClient, or, when
 * benefits are disallowed, shows a toast and posts an event. A successful post updates the user's
 * progress, broadcasts ACTION_CURR_USER_UPDATED, notifies SmartphoneDataHandler and CoinsHandler,
 * and refreshes the row's remaining count.
 */
package com.lorrerio.attivitapp_smartphone.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorrerio.attivitapp_smartphone.CoinsHandler;
import com.lorrerio.attivitapp_smartphone.R;
import com.lorrerio.attivitapp_smartphone.communications.SmartphoneDataHandler;
import com.lorrerio.restlibrary.attivitapp.RestClient;
import com.lorrerio.restlibrary.communications.StatusManager;
import com.lorrerio.restlibrary.model.CurrentUser;
import com.lorrerio.restlibrary.model.ReceiptPost;
import com.lorrerio.restlibrary.model.ReceiptResponse;
import com.lorrerio.restlibrary.model.SubscriptionProduct;
import com.lorrerio.restlibrary.model.event.Event;
import com.lorrerio.restlibrary.utils.GenericCallback;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.MyViewHolder> {

    private final Context mContext;
    private final List<SubscriptionProduct> mMatchingSubs;
    private final CoinsHandler coinsHandler;
    private final Handler mHandler;
    /**
     * Not final because the success callback re-reads the CurrentUser singleton into it.
     */
    private CurrentUser user;

    public SubscriptionAdapter(Context context, CoinsHandler coinsHandler, List<SubscriptionProduct> sub_list) {

        mContext = context;
        mMatchingSubs = sub_list;
        this.coinsHandler = coinsHandler;
        user = CurrentUser.getInstance();
        // A no-argument Handler binds to the looper of the thread that builds the adapter; success
        // work is posted through it so the view and state updates run there and not on the network
        // callback's thread.
        mHandler = new Handler();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_subscription_add, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SubscriptionProduct subProd = mMatchingSubs.get(position);
        CurrentUser.SubscriptionProductUser userProd = user.getSubscription_product(subProd);
        // Holders are recycled, so the in-flight flag and the button's enabled state are reset on
        // every bind; a row disabled by an earlier tap becomes usable again once it is rebound.
        holder.receiptPostQueued = false;
        holder.subscription_request_confirm_button.setEnabled(true);
        // A completed product hides the row by setting the name view's grandparent to GONE, but
        // the row still counts in getItemCount.
        if (!userProd.isCompletedNow()&&subProd!=null) {
            ((View) holder.row_subscription_name.getParent().getParent()).setVisibility(View.VISIBLE);
            holder.subscription_request_confirm_button.setText("Scala ");
            Picasso.get().load(subProd.getImage_url()).into(holder.subscription_request_confirm_image);
            // Remaining is the product quantity minus the user's collected quantity; for example,
            // 10 - 3 shows "7 rimanenti".
            holder.row_subscription_remaining.setText((subProd.getQuantity() - userProd.getQuantity_get()) + " rimanenti");
            holder.row_subscription_name.setText(subProd.getName(mContext));
            holder.subscription_request_confirm_button.setOnClickListener((v) -> {
                if (!user.isBenefits_disallawed()) {
                    // Ignores taps while a post from this holder is in flight, so repeated taps
                    // send only one receipt until a callback resolves it.
                    if (holder.receiptPostQueued)
                        return;

                    holder.receiptPostQueued = true;
                    holder.subscription_request_confirm_button.setEnabled(false);
                    String pass = user.getPass_object() != null ? user.getPass_object().getPass_content() : null;
                    // Falls back to 10 coins per euro when the shop data has no value yet.
                    int coinsPerEuro = StatusManager.INSTANCE.getCurrentShopData().getValue() == null ? 10 :
                            StatusManager.INSTANCE.getCurrentShopData().getValue().getCoins_per_euro();
                    // The euro amount is coins per product divided by coins per euro, cast to
                    // double first so that 25 coins at 10 per euro gives 2.5 and not 2.
                    ReceiptPost receipt = new ReceiptPost(user.getId(), (double) subProd.getCoins_per_product().intValue() / coinsPerEuro,
                            user.getPass(), pass, user.isFrom_qr_code(), user.isFrom_offline(), user.isFrom_search(),
                            user.isFrom_scan(), user.isFrom_numpad());
                    receipt.setSubscription_id(subProd.getId(), user.isFrom_numpad());
                    RestClient.getInstance().postReceipts(receipt, new GenericCallback<ReceiptResponse>() {
                        @Override
                        public void success(ReceiptResponse ret) {
                            mHandler.post(() -> {
                                // The user's progress is updated before the remaining text is
                                // recomputed from it; success never clears the flag, so the button
                                // stays disabled until the row is bound again.
                                userProd.addQuantity(subProd.getQuantity());
                                user = CurrentUser.getInstance();
                                Intent intent = new Intent("ACTION_CURR_USER_UPDATED");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                SmartphoneDataHandler.getInstance().sendReceiptCreated(new ReceiptResponse(CurrentUser.getInstance().getCoins(),
                                        subProd.getCoins_per_product().intValue(), subProd.getId()));
                                holder.row_subscription_remaining.setText((subProd.getQuantity() - userProd.getQuantity_get()) + " rimanenti");
                                coinsHandler.subscriptionAdded();
                            });
                        }

                        @Override
                        public void failure(Integer code, String message) {
                            // Failure clears the flag and re-enables the button so the user can
                            // tap again.
                            holder.receiptPostQueued = false;
                            holder.subscription_request_confirm_button.setEnabled(true);
                        }
                    });
                } else {
                    // A user with disallowed benefits gets a toast and an event recorded against
                    // their id, and no receipt is posted.
                    Toast.makeText(mContext, R.string.benefits_disallawed, Toast.LENGTH_LONG).show();
                    RestClient.getInstance().postEvent(new Event(mContext, Event.TYPE.benefits_disallawed.name(),
                            Event.VALUE.subscription.name(), "user", user.getId()));

                }

            });

        } else
            ((View) holder.row_subscription_name.getParent().getParent()).setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts every product, including completed ones whose rows are hidden.
        return mMatchingSubs.size();
    }

    /**
     * receiptPostQueued lives on the holder, so it follows whichever product the holder is
     * currently bound to.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button subscription_request_confirm_button;
        public ImageView subscription_request_confirm_image;
        public TextView row_subscription_name;
        public TextView row_subscription_remaining;
        public boolean receiptPostQueued;

        public MyViewHolder(View view) {
            super(view);
            subscription_request_confirm_button = view.findViewById(R.id.subscription_request_confirm_button);
            subscription_request_confirm_image = view.findViewById(R.id.subscription_request_confirm_image);
            row_subscription_name = view.findViewById(R.id.row_subscription_name);
            row_subscription_remaining = view.findViewById(R.id.row_subscription_remaining);
        }
    }
}
