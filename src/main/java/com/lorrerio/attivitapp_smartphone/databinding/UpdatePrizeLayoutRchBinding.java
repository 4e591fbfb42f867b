/*
 * Wraps the update_prize_layout_rch resource in typed references to its views. Its root is a
 * CardView rather than a LinearLayout. Beside the shared prize and coin views, it adds a
 * prize_buttons row and a userStatsLayout container, and it has no receipt button or
 * confirm-button card. The data flow is the same as in the other bindings: inflate creates the
 * tree, and bind finds each required child in a fixed order, failing on the first absent one. It
 * then builds one immutable instance whose root comes back from getRoot. The summary area is held
 * as a UserSummaryLayoutRchBinding, so its inner views are reached through userStats.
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

public final class UpdatePrizeLayoutRchBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as CardView, matching the cast at the end of bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ImageView coinsImg;

  @NonNull
  public final TextView coinsText;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final TextView perQuestoPremio;

  @NonNull
  public final LinearLayout prizeButtons;

  @NonNull
  public final ImageView prizeImg;

  @NonNull
  public final TextView prizeText;

  @NonNull
  public final ProgressBar progressCoinsGift;

  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final RelativeLayout updateGiftLayout;

  @NonNull
  public final LinearLayout usatoLayout;

  /**
   * Nested binding for the included summary, built in bind from the view with the userStats id. It
   * is distinct from userStatsLayout, which is a separate LinearLayout child.
   */
  @NonNull
  public final UserSummaryLayoutRchBinding userStats;

  @NonNull
  public final LinearLayout userStatsLayout;

  @NonNull
  public final TextView userText;

  /**
   * Only bind calls this, and only after each of the sixteen arguments has been found non-null.
   */
  private UpdatePrizeLayoutRchBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton cancelButton, @NonNull ImageView coinsImg,
      @NonNull TextView coinsText, @NonNull AppCompatButton confirmButton,
      @NonNull TextView perQuestoPremio, @NonNull LinearLayout prizeButtons,
      @NonNull ImageView prizeImg, @NonNull TextView prizeText,
      @NonNull ProgressBar progressCoinsGift, @NonNull ProgressView progressView,
      @NonNull RelativeLayout updateGiftLayout, @NonNull LinearLayout usatoLayout,
      @NonNull UserSummaryLayoutRchBinding userStats, @NonNull LinearLayout userStatsLayout,
      @NonNull TextView userText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.coinsImg = coinsImg;
    this.coinsText = coinsText;
    this.confirmButton = confirmButton;
    this.perQuestoPremio = perQuestoPremio;
    this.prizeButtons = prizeButtons;
    this.prizeImg = prizeImg;
    this.prizeText = prizeText;
    this.progressCoinsGift = progressCoinsGift;
    this.progressView = progressView;
    this.updateGiftLayout = updateGiftLayout;
    this.usatoLayout = usatoLayout;
    this.userStats = userStats;
    this.userStatsLayout = userStatsLayout;
    this.userText = userText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdatePrizeLayoutRchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, leaving the root without parent layout parameters until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdatePrizeLayoutRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. The parent only supplies layout parameters,
    // and the addView below attaches the tree when asked.
    View root = inflater.inflate(R.layout.update_prize_layout_rch, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent here throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdatePrizeLayoutRchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives one exit for all missing views. Each failed check jumps past the
    // return, and id keeps the value of the lookup that failed.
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

      id = R.id.per_questo_premio;
      TextView perQuestoPremio = ViewBindings.findChildViewById(rootView, id);
      if (perQuestoPremio == null) {
        break missingId;
      }

      id = R.id.prize_buttons;
      LinearLayout prizeButtons = ViewBindings.findChildViewById(rootView, id);
      if (prizeButtons == null) {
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

      id = R.id.userStats;
      // Fetched as an untyped View because the Rch summary binding on the next line wraps it
      // rather than storing it directly.
      View userStats = ViewBindings.findChildViewById(rootView, id);
      if (userStats == null) {
        break missingId;
      }
      // This nested bind runs before userStatsLayout and user_text are checked, so any exception
      // it raises takes precedence over those two being absent.
      UserSummaryLayoutRchBinding binding_userStats = UserSummaryLayoutRchBinding.bind(userStats);

      id = R.id.userStatsLayout;
      LinearLayout userStatsLayout = ViewBindings.findChildViewById(rootView, id);
      if (userStatsLayout == null) {
        break missingId;
      }

      id = R.id.user_text;
      TextView userText = ViewBindings.findChildViewById(rootView, id);
      if (userText == null) {
        break missingId;
      }

      // The cast to CardView runs only after every lookup has passed. A root of another class
      // therefore fails here with a ClassCastException, not with the missing-view error.
      return new UpdatePrizeLayoutRchBinding((CardView) rootView, cancelButton, coinsImg, coinsText,
          confirmButton, perQuestoPremio, prizeButtons, prizeImg, prizeText, progressCoinsGift,
          progressView, updateGiftLayout, usatoLayout, binding_userStats, userStatsLayout, userText);
    }
    // Example: if prize_buttons is absent, id is R.id.prize_buttons when the block is left.
    // getResourceName turns that id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
