/*
 * Binds the subscription_adding layout, whose root is a CardView, to its two required children: a
 * LinearLayout under id subscription_request_cancel_button and a RecyclerView under id
 * subscriptions_recyclerview. Instances come from inflate, which inflates the layout and hands its
 * root to bind, or from bind on an existing view. bind throws a NullPointerException that names
 * the first missing id.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class SubscriptionAddingBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final LinearLayout subscriptionRequestCancelButton;

    @NonNull
    public final RecyclerView subscriptionsRecyclerview;

    private SubscriptionAddingBinding(@NonNull CardView rootView, @NonNull LinearLayout subscription_request_cancel_button, @NonNull RecyclerView subscriptions_recyclerview) {
        this.rootView = rootView;
        this.subscriptionRequestCancelButton = subscription_request_cancel_button;
        this.subscriptionsRecyclerview = subscriptions_recyclerview;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SubscriptionAddingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscriptionAddingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Inflates without attaching, so the returned view is the CardView itself. When
        // attachToRoot is true, the view is then added to parent, which must not be null.
        View root = inflater.inflate(R.layout.subscription_adding, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubscriptionAddingBinding bind(@NonNull View rootView) {
        // i tracks the id being looked up so the throw can name it. The cancel control is a
        // LinearLayout, not a Button, and is cast as one.
        int i = R.id.subscription_request_cancel_button;
        LinearLayout subscription_request_cancel_button = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.subscription_request_cancel_button);
        if (subscription_request_cancel_button != null) {
            i = R.id.subscriptions_recyclerview;
            RecyclerView subscriptions_recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.subscriptions_recyclerview);
            if (subscriptions_recyclerview != null) {
                // The root is cast to CardView only after both children are found, so a root of
                // another type fails with a ClassCastException rather than the missing-view error.
                return new SubscriptionAddingBinding((CardView) rootView, subscription_request_cancel_button, subscriptions_recyclerview);
            }
        }
        // If subscriptions_recyclerview is missing, i has already moved on to that id, so the
        // message names it rather than the cancel view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
