/*
 * Holds direct references to the views of the update_prize_layout resource, so callers can reach
 * each child without looking it up again. Either inflate overload builds the view tree and passes
 * it to bind. bind can also wrap a tree that was inflated elsewhere. It finds every required child
 * by id and hands them all to the private constructor at once. No field changes after
 * construction, and getRoot returns the top LinearLayout that the caller places on screen. The
 * userStats slot holds a nested binding rather than a view, so its own children are reached
 * through that object.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;
import com.lorrerio.restlibrary.view.ProgressView;

public final class UpdatePrizeLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ImageView coinsImg;

  @NonNull
  public final TextView coinsText;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final CardView confirmButtonLayout;

  @NonNull
  public final TextView perQuestoPremio;

  @NonNull
  public final ImageView prizeImg;

  @NonNull
  public final TextView prizeText;

  @NonNull
  public final ProgressBar progressCoinsGift;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final AppCompatButton receiptButton;

  @NonNull
  public final RelativeLayout updateGiftLayout;

  @NonNull
  public final LinearLayout usatoLayout;

  /**
   * A binding object for the included summary layout, not the raw view. bind builds it from the
   * child found under the userStats id.
   */
  @NonNull
  public final UserSummaryLayoutBinding userStats;

  @NonNull
  public final TextView userText;

  /**
   * Private so that every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private UpdatePrizeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull ImageView coinsImg,
      @NonNull TextView coinsText, @NonNull AppCompatButton confirmButton,
      @NonNull CardView confirmButtonLayout, @NonNull TextView perQuestoPremio,
      @NonNull ImageView prizeImg, @NonNull TextView prizeText,
      @NonNull ProgressBar progressCoinsGift, @NonNull ProgressView progressView,
      @NonNull AppCompatButton receiptButton, @NonNull RelativeLayout updateGiftLayout,
      @NonNull LinearLayout usatoLayout, @NonNull UserSummaryLayoutBinding userStats,
      @NonNull TextView userText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.coinsImg = coinsImg;
    this.coinsText = coinsText;
    this.confirmButton = confirmButton;
    this.confirmButtonLayout = confirmButtonLayout;
    this.perQuestoPremio = perQuestoPremio;
    this.prizeImg = prizeImg;
    this.prizeText = prizeText;
    this.progressCoinsGift = progressCoinsGift;
    this.progressView = progressView;
    this.receiptButton = receiptButton;
    this.updateGiftLayout = updateGiftLayout;
    this.usatoLayout = usatoLayout;
    this.userStats = userStats;
    this.userText = userText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdatePrizeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching. The new tree therefore gets no layout parameters from a
    // container, and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdatePrizeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always false here, so the addView below is the one place where the tree joins
    // the parent.
    View root = inflater.inflate(R.layout.update_prize_layout, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdatePrizeLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching. The first null result breaks out of this block
    // with id still naming the missing view, and the code after the block turns that id into the
    // error. The return inside the block runs only when every lookup has succeeded.
    missingId: {
      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.per_questo_premio;
      TextView perQuestoPremio = ViewBindings.findChildViewById(rootView, id);
      if (perQuestoPremio == null) {
        break missingId;
      }

      id = R.id.prize_img;
      ImageView prizeImg = ViewBindings.findChildViewById(rootView, id);
      if (prizeImg == null) {
        break missingId;
      }

      id = R.id.prize_text;
      TextView prizeText = ViewBindings.findChildViewById(rootView, id);
      if (prizeText == null) {
        break missingId;
      }

      id = R.id.progressCoinsGift;
      ProgressBar progressCoinsGift = ViewBindings.findChildViewById(rootView, id);
      if (progressCoinsGift == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.receipt_button;
      AppCompatButton receiptButton = ViewBindings.findChildViewById(rootView, id);
      if (receiptButton == null) {
        break missingId;
      }

      id = R.id.update_gift_layout;
      RelativeLayout updateGiftLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateGiftLayout == null) {
        break missingId;
      }

      id = R.id.usato_layout;
      LinearLayout usatoLayout = ViewBindings.findChildViewById(rootView, id);
      if (usatoLayout == null) {
        break missingId;
      }

      // Looked up as a plain View because the next line wraps the included layout in its own
      // binding class instead of storing it directly.
      id = R.id.userStats;
      View userStats = ViewBindings.findChildViewById(rootView, id);
      if (userStats == null) {
        break missingId;
      }
      // Any exception from the nested bind surfaces before user_text is checked, because this call
      // comes first.
      UserSummaryLayoutBinding binding_userStats = UserSummaryLayoutBinding.bind(userStats);

      id = R.id.user_text;
      TextView userText = ViewBindings.findChildViewById(rootView, id);
      if (userText == null) {
        break missingId;
      }

      // The cast to LinearLayout comes last, so a root of another class fails with a
      // ClassCastException only after every child has been found.
      return new UpdatePrizeLayoutBinding((LinearLayout) rootView, cancelButton, coinsImg,
          coinsText, confirmButton, confirmButtonLayout, perQuestoPremio, prizeImg, prizeText,
          progressCoinsGift, progressView, receiptButton, updateGiftLayout, usatoLayout,
          binding_userStats, userText);
    }
    // Example: if cancel_button is found but coins_img is not, id still holds R.id.coins_img here.
    // The message then ends with that id's full resource name, as getResourceName returns it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
