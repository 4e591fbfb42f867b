/*
 * Holds typed references to the views of the fragment_wallet_disabled_dialog layout, so callers
 * reach them as fields instead of by id lookups. Both inflate overloads end in bind, and a caller
 * that already has an inflated root can call bind directly. bind looks up the three required
 * children, builds the object only when all are found, and otherwise throws with the resource name
 * of the first missing id. The root view handed to bind must be a CardView, or the cast fails.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class FragmentWalletDisabledDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout walletDisabledOk;

  @NonNull
  public final TextView walletDisabledText;

  @NonNull
  public final TextView walletDisabledTitle;

  private FragmentWalletDisabledDialogBinding(@NonNull CardView rootView,
      @NonNull LinearLayout walletDisabledOk, @NonNull TextView walletDisabledText,
      @NonNull TextView walletDisabledTitle) {
    this.rootView = rootView;
    this.walletDisabledOk = walletDisabledOk;
    this.walletDisabledText = walletDisabledText;
    this.walletDisabledTitle = walletDisabledTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletDisabledDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletDisabledDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for that parent
    // without adding the view, so bind still receives the layout root itself; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wallet_disabled_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletDisabledDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.wallet_disabled_ok;
      LinearLayout walletDisabledOk = ViewBindings.findChildViewById(rootView, id);
      if (walletDisabledOk == null) {
        break missingId;
      }

      id = R.id.wallet_disabled_text;
      TextView walletDisabledText = ViewBindings.findChildViewById(rootView, id);
      if (walletDisabledText == null) {
        break missingId;
      }

      id = R.id.wallet_disabled_title;
      TextView walletDisabledTitle = ViewBindings.findChildViewById(rootView, id);
      if (walletDisabledTitle == null) {
        break missingId;
      }

      return new FragmentWalletDisabledDialogBinding((CardView) rootView, walletDisabledOk,
          walletDisabledText, walletDisabledTitle);
    }
    // getResourceName gives the full package:type/entry form, so a missing wallet_disabled_text
    // yields a message ending in id/wallet_disabled_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
