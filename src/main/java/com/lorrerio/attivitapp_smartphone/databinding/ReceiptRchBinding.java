/*
 * Gives typed access to the two text views and the coin image of the receipt_rch layout, whose
 * root is a CardView. Either inflate overload inflates the layout and passes its root to bind,
 * which resolves the three children in turn. Only when all three are found does bind build the
 * object; the first lookup that returns null stops the search and turns into a
 * NullPointerException naming that id.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class ReceiptRchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView actualBonusCoinsText;

  @NonNull
  public final ImageView receiptCoin;

  @NonNull
  public final TextView receiptText;

  /**
   * Private; bind is the sole caller, after each lookup has returned a non-null view.
   */
  private ReceiptRchBinding(@NonNull CardView rootView,
      @NonNull TextView actualBonusCoinsText, @NonNull ImageView receiptCoin,
      @NonNull TextView receiptText) {
    this.rootView = rootView;
    this.actualBonusCoinsText = actualBonusCoinsText;
    this.receiptCoin = receiptCoin;
    this.receiptText = receiptText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptRchBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is inflated with no layout params and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so inflate returns the layout root rather than the parent; when
    // attachToParent is true the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.receipt_rch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptRchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run actual_bonus_coins_text, receipt_coin, receipt_text; the error reports the first
    // of these that is absent.
    missingId: {
      id = R.id.actual_bonus_coins_text;
      TextView actualBonusCoinsText = ViewBindings.findChildViewById(rootView, id);
      if (actualBonusCoinsText == null) {
        break missingId;
      }

      id = R.id.receipt_coin;
      ImageView receiptCoin = ViewBindings.findChildViewById(rootView, id);
      if (receiptCoin == null) {
        break missingId;
      }

      id = R.id.receipt_text;
      TextView receiptText = ViewBindings.findChildViewById(rootView, id);
      if (receiptText == null) {
        break missingId;
      }

      // The root must be a CardView, otherwise this cast throws ClassCastException.
      return new ReceiptRchBinding((CardView) rootView, actualBonusCoinsText, receiptCoin,
          receiptText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
