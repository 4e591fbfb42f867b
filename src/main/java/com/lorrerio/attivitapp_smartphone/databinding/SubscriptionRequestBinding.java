/*
 * Binds the subscription_request layout, rooted in a CardView, to six required children: an image,
 * a button container, cancel and confirm AppCompatButtons, a ProgressBar and a title TextView.
 * inflate inflates the layout without attaching, optionally adds it to parent, and passes the root
 * to bind. bind looks up the six ids in order and builds the binding only when all of them are
 * present. Otherwise it throws a NullPointerException that names the first missing id.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

/**
 * Every view field is final and non-null once the object exists, because bind never calls the
 * constructor with a missing view.
 */
public final class SubscriptionRequestBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView giftcardImageHowto;

    @NonNull
    public final LinearLayout subscriptionButtonLayout;

    @NonNull
    public final AppCompatButton subscriptionCancelButton;

    @NonNull
    public final AppCompatButton subscriptionConfirmButton;

    @NonNull
    public final ProgressBar subscriptionProgress;

    @NonNull
    public final TextView subscriptionTitle;

    /**
     * Private and reached only from bind. The cancel and confirm buttons share a type, so swapping
     * their positions in the call would still compile and would bind each field to the other
     * button.
     */
    private SubscriptionRequestBinding(@NonNull CardView rootView, @NonNull ImageView giftcard_image_howto, @NonNull LinearLayout subscription_button_layout, @NonNull AppCompatButton subscription_cancel_button, @NonNull AppCompatButton subscription_confirm_button, @NonNull ProgressBar subscription_progress, @NonNull TextView subscription_title) {
        this.rootView = rootView;
        this.giftcardImageHowto = giftcard_image_howto;
        this.subscriptionButtonLayout = subscription_button_layout;
        this.subscriptionCancelButton = subscription_cancel_button;
        this.subscriptionConfirmButton = subscription_confirm_button;
        this.subscriptionProgress = subscription_progress;
        this.subscriptionTitle = subscription_title;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SubscriptionRequestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscriptionRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Passing false here keeps the inflated CardView as the return value. When attachToRoot is
        // true, parent must be non-null, and the view is added to it before bind checks the
        // children.
        View root = inflater.inflate(R.layout.subscription_request, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubscriptionRequestBinding bind(@NonNull View rootView) {
        // i follows each lookup so the error names the id that failed, and the lookups stop at the
        // first null.
        int i = R.id.giftcard_image_howto;
        ImageView giftcard_image_howto = (ImageView) ViewBindings.findChildViewById(rootView, R.id.giftcard_image_howto);
        if (giftcard_image_howto != null) {
            i = R.id.subscription_button_layout;
            LinearLayout subscription_button_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.subscription_button_layout);
            if (subscription_button_layout != null) {
                i = R.id.subscription_cancel_button;
                AppCompatButton subscription_cancel_button = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.subscription_cancel_button);
                if (subscription_cancel_button != null) {
                    i = R.id.subscription_confirm_button;
                    AppCompatButton subscription_confirm_button = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.subscription_confirm_button);
                    if (subscription_confirm_button != null) {
                        i = R.id.subscription_progress;
                        ProgressBar subscription_progress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.subscription_progress);
                        if (subscription_progress != null) {
                            i = R.id.subscription_title;
                            TextView subscription_title = (TextView) ViewBindings.findChildViewById(rootView, R.id.subscription_title);
                            if (subscription_title != null) {
                                // rootView is cast to CardView only here, after all six lookups,
                                // so a root of a different type shows up as a ClassCastException.
                                return new SubscriptionRequestBinding((CardView) rootView, giftcard_image_howto, subscription_button_layout, subscription_cancel_button, subscription_confirm_button, subscription_progress, subscription_title);
                            }
                        }
                    }
                }
            }
        }
        // For example, if subscription_progress is absent, the first four lookups succeed, i holds
        // R.id.subscription_progress, and that resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
