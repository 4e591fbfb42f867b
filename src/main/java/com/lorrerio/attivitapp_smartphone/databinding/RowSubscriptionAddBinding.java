/*
 * Gives typed access to the two texts, confirm button and confirm image of the
 * row_subscription_add layout, rooted at a LinearLayout. A caller inflates through either inflate
 * overload, which both end in bind, or passes an existing root to bind. bind resolves four ids in
 * sequence and constructs the object only if all are found. The first missing id ends the search
 * and is reported by its full resource name in a NullPointerException, so later missing views are
 * not listed.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class RowSubscriptionAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView rowSubscriptionName;

  @NonNull
  public final TextView rowSubscriptionRemaining;

  @NonNull
  public final AppCompatButton subscriptionRequestConfirmButton;

  @NonNull
  public final ImageView subscriptionRequestConfirmImage;

  /**
   * Private, so bind is the only place an instance is created, always after the four lookups
   * return non-null views.
   */
  private RowSubscriptionAddBinding(@NonNull LinearLayout rootView,
      @NonNull TextView rowSubscriptionName, @NonNull TextView rowSubscriptionRemaining,
      @NonNull AppCompatButton subscriptionRequestConfirmButton,
      @NonNull ImageView subscriptionRequestConfirmImage) {
    this.rootView = rootView;
    this.rowSubscriptionName = rowSubscriptionName;
    this.rowSubscriptionRemaining = rowSubscriptionRemaining;
    this.subscriptionRequestConfirmButton = subscriptionRequestConfirmButton;
    this.subscriptionRequestConfirmImage = subscriptionRequestConfirmImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSubscriptionAddBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSubscriptionAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the row root and uses parent only for layout params;
    // the root is attached afterwards when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.row_subscription_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSubscriptionAddBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run row_subscription_name, row_subscription_remaining,
    // subscription_request_confirm_button, subscription_request_confirm_image; if the button and
    // the image are both missing, the message names the button.
    missingId: {
      id = R.id.row_subscription_name;
      TextView rowSubscriptionName = ViewBindings.findChildViewById(rootView, id);
      if (rowSubscriptionName == null) {
        break missingId;
      }

      id = R.id.row_subscription_remaining;
      TextView rowSubscriptionRemaining = ViewBindings.findChildViewById(rootView, id);
      if (rowSubscriptionRemaining == null) {
        break missingId;
      }

      id = R.id.subscription_request_confirm_button;
      AppCompatButton subscriptionRequestConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRequestConfirmButton == null) {
        break missingId;
      }

      id = R.id.subscription_request_confirm_image;
      ImageView subscriptionRequestConfirmImage = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRequestConfirmImage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new RowSubscriptionAddBinding((LinearLayout) rootView, rowSubscriptionName,
          rowSubscriptionRemaining, subscriptionRequestConfirmButton, subscriptionRequestConfirmImage);
    }
    // getResourceName returns the package:type/entry form, so a missing row_subscription_remaining
    // yields a message ending in id/row_subscription_remaining.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
