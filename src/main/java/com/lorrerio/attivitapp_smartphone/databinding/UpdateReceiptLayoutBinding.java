/*
 * Gives typed access to the views of the update_receipt_layout resource. That layout shows current
 * coin and bonus-coin texts, receipt texts, a coins progress bar, and a confirm button inside a
 * card. inflate produces the tree and passes it to bind, which resolves twelve children in a fixed
 * order and stops at the first one that is absent. The resulting object is immutable, and getRoot
 * returns the LinearLayout that heads the tree. The summary area is exposed as a
 * UserSummaryLayoutBinding instead of a view.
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
import com.lorrerio.restlibrary.view.ProgressView;

public final class UpdateReceiptLayoutBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot as a LinearLayout, the type bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actualBonusCoinsText;

  @NonNull
  public final TextView actualCoinsText;

  @NonNull
  public final ImageView coinsImg;

  @NonNull
  public final TextView coinsText;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final CardView confirmButtonLayout;

  @NonNull
  public final ProgressBar progressCoins;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final TextView receiptGood;

  @NonNull
  public final TextView receiptText;

  @NonNull
  public final LinearLayout updateLayout;

  /**
   * Nested binding built from the userStats child view, giving access to the summary's own views.
   */
  @NonNull
  public final UserSummaryLayoutBinding userStats;

  /**
   * Only bind calls this, after confirming that every one of its arguments was found.
   */
  private UpdateReceiptLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actualBonusCoinsText, @NonNull TextView actualCoinsText,
      @NonNull ImageView coinsImg, @NonNull TextView coinsText,
      @NonNull AppCompatButton confirmButton, @NonNull CardView confirmButtonLayout,
      @NonNull ProgressBar progressCoins, @NonNull ProgressView progressView,
      @NonNull TextView receiptGood, @NonNull TextView receiptText,
      @NonNull LinearLayout updateLayout, @NonNull UserSummaryLayoutBinding userStats) {
    this.rootView = rootView;
    this.actualBonusCoinsText = actualBonusCoinsText;
    this.actualCoinsText = actualCoinsText;
    this.coinsImg = coinsImg;
    this.coinsText = coinsText;
    this.confirmButton = confirmButton;
    this.confirmButtonLayout = confirmButtonLayout;
    this.progressCoins = progressCoins;
    this.progressView = progressView;
    this.receiptGood = receiptGood;
    this.receiptText = receiptText;
    this.updateLayout = updateLayout;
    this.userStats = userStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateReceiptLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the tree is returned detached and without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateReceiptLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout parameters; attaching is handled by the explicit addView below.
    View root = inflater.inflate(R.layout.update_receipt_layout, parent, false);
    if (attachToParent) {
      // attachToParent set with a null parent makes this call throw a NullPointerException, so
      // callers must supply a parent in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateReceiptLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so leaving this block by break leaves id naming the
    // first child that was not found.
    missingId: {
      id = R.id.actual_bonus_coins_text;
      TextView actualBonusCoinsText = ViewBindings.findChildViewById(rootView, id);
      if (actualBonusCoinsText == null) {
        break missingId;
      }

      id = R.id.actual_coins_text;
      TextView actualCoinsText = ViewBindings.findChildViewById(rootView, id);
      if (actualCoinsText == null) {
        break missingId;
      }

      id = R.id.coins_img;
      ImageView coinsImg = ViewBindings.findChildViewById(rootView, id);
      if (coinsImg == null) {
        break missingId;
      }

      id = R.id.coins_text;
      TextView coinsText = ViewBindings.findChildViewById(rootView, id);
      if (coinsText == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_button_layout;
      CardView confirmButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmButtonLayout == null) {
        break missingId;
      }

      id = R.id.progressCoins;
      ProgressBar progressCoins = ViewBindings.findChildViewById(rootView, id);
      if (progressCoins == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.receipt_good;
      TextView receiptGood = ViewBindings.findChildViewById(rootView, id);
      if (receiptGood == null) {
        break missingId;
      }

      id = R.id.receipt_text;
      TextView receiptText = ViewBindings.findChildViewById(rootView, id);
      if (receiptText == null) {
        break missingId;
      }

      id = R.id.update_layout;
      LinearLayout updateLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateLayout == null) {
        break missingId;
      }

      id = R.id.userStats;
      // Taken as a plain View so the next line can wrap it in the summary's own binding.
      View userStats = ViewBindings.findChildViewById(rootView, id);
      if (userStats == null) {
        break missingId;
      }
      // This nested bind is the last step before construction; any exception from it stops the
      // binding before the root is cast.
      UserSummaryLayoutBinding binding_userStats = UserSummaryLayoutBinding.bind(userStats);

      // Reached only when all twelve lookups succeed. The cast throws a ClassCastException if the
      // root is not a LinearLayout.
      return new UpdateReceiptLayoutBinding((LinearLayout) rootView, actualBonusCoinsText,
          actualCoinsText, coinsImg, coinsText, confirmButton, confirmButtonLayout, progressCoins,
          progressView, receiptGood, receiptText, updateLayout, binding_userStats);
    }
    // Example: if receipt_good is missing but the earlier children exist, id is R.id.receipt_good.
    // Its full resource name becomes the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
