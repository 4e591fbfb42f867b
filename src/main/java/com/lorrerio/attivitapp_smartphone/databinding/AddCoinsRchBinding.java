/*
 * Binds the add_coins_rch layout, whose root must be a CardView, and keeps each required child
 * view in a public final field so callers can use the views without their own lookups. The layout
 * can be inflated here or elsewhere; both inflate overloads end in bind, and bind is the only
 * place an instance is built, through the private constructor. bind looks up the children in a
 * fixed order and stops at the first one that is missing. It turns that id into a readable
 * resource name for the thrown NullPointerException. Four children are included layouts, and each
 * is exposed as its own binding object rather than as a raw view.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.robinhood.ticker.TickerView;
import com.lorrerio.attivitapp_smartphone.R;

/**
 * An instance exists only after every lookup in bind has succeeded, so every field is non-null and
 * no caller needs a null check.
 */
public final class AddCoinsRchBinding implements ViewBinding {
  /**
   * Root of the view tree; it is private and reached through getRoot, the method required by the
   * ViewBinding interface.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * First of the eleven btnNum fields, btnNum00Id and btnNum0Id through btnNum9Id; each comes from
   * the layout id with the same name.
   */
  @NonNull
  public final AppCompatButton btnNum00Id;

  @NonNull
  public final AppCompatButton btnNum0Id;

  @NonNull
  public final AppCompatButton btnNum1Id;

  @NonNull
  public final AppCompatButton btnNum2Id;

  @NonNull
  public final AppCompatButton btnNum3Id;

  @NonNull
  public final AppCompatButton btnNum4Id;

  @NonNull
  public final AppCompatButton btnNum5Id;

  @NonNull
  public final AppCompatButton btnNum6Id;

  @NonNull
  public final AppCompatButton btnNum7Id;

  @NonNull
  public final AppCompatButton btnNum8Id;

  @NonNull
  public final AppCompatButton btnNum9Id;

  /**
   * Field names can differ from layout ids: bind fills this one from cancel_button, so snake_case
   * ids become camelCase fields.
   */
  @NonNull
  public final AppCompatButton cancelButton;

  /**
   * Typed as TickerView from the com.robinhood.ticker library, so the layout must declare that
   * view class under coinResultId.
   */
  @NonNull
  public final TickerView coinResultId;

  @NonNull
  public final LinearLayout coinSummaryBonus;

  @NonNull
  public final TextView coinSummaryId;

  @NonNull
  public final TextView coinSummaryTextBonus;

  @NonNull
  public final ImageView coinimageId;

  @NonNull
  public final LinearLayout coinsLayout;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final AppCompatCheckBox extraCoinCheckbox;

  @NonNull
  public final RelativeLayout extraCoinFrame;

  @NonNull
  public final LinearLayout extraCoinLayout;

  @NonNull
  public final LinearLayout extraCoinMultipleLayout;

  @NonNull
  public final TextView extraCoinMultipleText;

  @NonNull
  public final TextView extraCoinMultipleTextBadge;

  @NonNull
  public final TextView extraCoinText;

  /**
   * Declared as a plain View, so any view class under the overlay id satisfies it, and callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View overlay;

  /**
   * This is not a view but the binding of the included layout found under reminder_layout; it is
   * built in bind from that child, and its own fields reach the views inside it.
   */
  @NonNull
  public final ReminderLayoutBinding reminderLayout;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final ImageButton sendProducts;

  /**
   * Binding of the included layout found under subscription_card, built in bind in the same way as
   * reminderLayout.
   */
  @NonNull
  public final SubscriptionRequestBinding subscriptionCard;

  /**
   * Binding of the included layout found under subscription_card_adding; it is a different binding
   * type from subscriptionCard, so the two includes hold different layouts.
   */
  @NonNull
  public final SubscriptionAddingBinding subscriptionCardAdding;

  @NonNull
  public final ImageView subscriptionImage;

  @NonNull
  public final LinearLayout subscriptionItemsLayout;

  @NonNull
  public final TextView subscriptionRemaining;

  @NonNull
  public final TextView subscriptionRemaining2;

  @NonNull
  public final TableLayout tableId;

  @NonNull
  public final TextView txtResultId;

  /**
   * Binding of the included layout found under the userStats id; it is separate from
   * userStatsLayout, which is a LinearLayout with its own id.
   */
  @NonNull
  public final UserSummaryLayoutRchBinding userStats;

  @NonNull
  public final LinearLayout userStatsLayout;

  @NonNull
  public final ImageView walletAlert;

  @NonNull
  public final TextView walletBalance;

  @NonNull
  public final LinearLayout walletLayout;

  @NonNull
  public final SwitchCompat walletSwitch;

  /**
   * Private, so bind is the only source of instances; it only stores views and nested bindings
   * that bind has already checked.
   */
  private AddCoinsRchBinding(@NonNull CardView rootView, @NonNull ImageButton btnBack,
      @NonNull AppCompatButton btnNum00Id, @NonNull AppCompatButton btnNum0Id,
      @NonNull AppCompatButton btnNum1Id, @NonNull AppCompatButton btnNum2Id,
      @NonNull AppCompatButton btnNum3Id, @NonNull AppCompatButton btnNum4Id,
      @NonNull AppCompatButton btnNum5Id, @NonNull AppCompatButton btnNum6Id,
      @NonNull AppCompatButton btnNum7Id, @NonNull AppCompatButton btnNum8Id,
      @NonNull AppCompatButton btnNum9Id, @NonNull AppCompatButton cancelButton,
      @NonNull TickerView coinResultId, @NonNull LinearLayout coinSummaryBonus,
      @NonNull TextView coinSummaryId, @NonNull TextView coinSummaryTextBonus,
      @NonNull ImageView coinimageId, @NonNull LinearLayout coinsLayout,
      @NonNull AppCompatButton confirmButton, @NonNull LinearLayout confirmLayout,
      @NonNull TextView confirmText, @NonNull AppCompatCheckBox extraCoinCheckbox,
      @NonNull RelativeLayout extraCoinFrame, @NonNull LinearLayout extraCoinLayout,
      @NonNull LinearLayout extraCoinMultipleLayout, @NonNull TextView extraCoinMultipleText,
      @NonNull TextView extraCoinMultipleTextBadge, @NonNull TextView extraCoinText,
      @NonNull View overlay, @NonNull ReminderLayoutBinding reminderLayout,
      @NonNull LinearLayout resultLayout, @NonNull ImageButton sendProducts,
      @NonNull SubscriptionRequestBinding subscriptionCard,
      @NonNull SubscriptionAddingBinding subscriptionCardAdding,
      @NonNull ImageView subscriptionImage, @NonNull LinearLayout subscriptionItemsLayout,
      @NonNull TextView subscriptionRemaining, @NonNull TextView subscriptionRemaining2,
      @NonNull TableLayout tableId, @NonNull TextView txtResultId,
      @NonNull UserSummaryLayoutRchBinding userStats, @NonNull LinearLayout userStatsLayout,
      @NonNull ImageView walletAlert, @NonNull TextView walletBalance,
      @NonNull LinearLayout walletLayout, @NonNull SwitchCompat walletSwitch) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNum00Id = btnNum00Id;
    this.btnNum0Id = btnNum0Id;
    this.btnNum1Id = btnNum1Id;
    this.btnNum2Id = btnNum2Id;
    this.btnNum3Id = btnNum3Id;
    this.btnNum4Id = btnNum4Id;
    this.btnNum5Id = btnNum5Id;
    this.btnNum6Id = btnNum6Id;
    this.btnNum7Id = btnNum7Id;
    this.btnNum8Id = btnNum8Id;
    this.btnNum9Id = btnNum9Id;
    this.cancelButton = cancelButton;
    this.coinResultId = coinResultId;
    this.coinSummaryBonus = coinSummaryBonus;
    this.coinSummaryId = coinSummaryId;
    this.coinSummaryTextBonus = coinSummaryTextBonus;
    this.coinimageId = coinimageId;
    this.coinsLayout = coinsLayout;
    this.confirmButton = confirmButton;
    this.confirmLayout = confirmLayout;
    this.confirmText = confirmText;
    this.extraCoinCheckbox = extraCoinCheckbox;
    this.extraCoinFrame = extraCoinFrame;
    this.extraCoinLayout = extraCoinLayout;
    this.extraCoinMultipleLayout = extraCoinMultipleLayout;
    this.extraCoinMultipleText = extraCoinMultipleText;
    this.extraCoinMultipleTextBadge = extraCoinMultipleTextBadge;
    this.extraCoinText = extraCoinText;
    this.overlay = overlay;
    this.reminderLayout = reminderLayout;
    this.resultLayout = resultLayout;
    this.sendProducts = sendProducts;
    this.subscriptionCard = subscriptionCard;
    this.subscriptionCardAdding = subscriptionCardAdding;
    this.subscriptionImage = subscriptionImage;
    this.subscriptionItemsLayout = subscriptionItemsLayout;
    this.subscriptionRemaining = subscriptionRemaining;
    this.subscriptionRemaining2 = subscriptionRemaining2;
    this.tableId = tableId;
    this.txtResultId = txtResultId;
    this.userStats = userStats;
    this.userStatsLayout = userStatsLayout;
    this.walletAlert = walletAlert;
    this.walletBalance = walletBalance;
    this.walletLayout = walletLayout;
    this.walletSwitch = walletSwitch;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the same CardView that bind received; a layout whose root is not a CardView never
    // reaches this point, because the cast in bind fails first.
    return rootView;
  }

  @NonNull
  public static AddCoinsRchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes have no container to be read
    // against; callers that need them should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCoinsRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, so parent only supplies layout
    // parameters and the returned view is the layout root rather than parent; the addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.add_coins_rch, parent, false);
    // Precondition: attachToParent true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths go through bind, so a tree inflated here and one inflated elsewhere are
    // checked the same way.
    return bind(root);
  }

  /**
   * Takes a view tree that was inflated elsewhere; rootView must be a CardView that holds every
   * required id beneath it, otherwise this throws.
   */
  @NonNull
  public static AddCoinsRchBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; each step assigns it before searching, so after a
    // break it names exactly the view that was not found.
    int id;
    // A labeled block: a failed lookup breaks out to the error path below, and full success
    // returns from inside, so code after the block runs only on a miss.
    missingId: {
      id = R.id.btnBack;
      // ViewBindings.findChildViewById searches below rootView, not rootView itself, and gives
      // null rather than throwing when the id is absent.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      // The first missing id wins: if both btnBack and wallet_switch were absent, only btnBack
      // would be reported, because the checks run top to bottom.
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNum00Id;
      AppCompatButton btnNum00Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum00Id == null) {
        break missingId;
      }

      id = R.id.btnNum0Id;
      AppCompatButton btnNum0Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum0Id == null) {
        break missingId;
      }

      id = R.id.btnNum1Id;
      AppCompatButton btnNum1Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum1Id == null) {
        break missingId;
      }

      id = R.id.btnNum2Id;
      AppCompatButton btnNum2Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum2Id == null) {
        break missingId;
      }

      id = R.id.btnNum3Id;
      AppCompatButton btnNum3Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum3Id == null) {
        break missingId;
      }

      id = R.id.btnNum4Id;
      AppCompatButton btnNum4Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum4Id == null) {
        break missingId;
      }

      id = R.id.btnNum5Id;
      AppCompatButton btnNum5Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum5Id == null) {
        break missingId;
      }

      id = R.id.btnNum6Id;
      AppCompatButton btnNum6Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum6Id == null) {
        break missingId;
      }

      id = R.id.btnNum7Id;
      AppCompatButton btnNum7Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum7Id == null) {
        break missingId;
      }

      id = R.id.btnNum8Id;
      AppCompatButton btnNum8Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum8Id == null) {
        break missingId;
      }

      id = R.id.btnNum9Id;
      AppCompatButton btnNum9Id = ViewBindings.findChildViewById(rootView, id);
      if (btnNum9Id == null) {
        break missingId;
      }

      // The constant is the snake_case name from the layout, cancel_button, while the local
      // variable and field use cancelButton.
      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.coinResultId;
      // The lookup is generic and returns whatever type the variable asks for, so a view of
      // another class under coinResultId fails here with a ClassCastException rather than the
      // missing-id error.
      TickerView coinResultId = ViewBindings.findChildViewById(rootView, id);
      if (coinResultId == null) {
        break missingId;
      }

      id = R.id.coinSummaryBonus;
      LinearLayout coinSummaryBonus = ViewBindings.findChildViewById(rootView, id);
      if (coinSummaryBonus == null) {
        break missingId;
      }

      id = R.id.coinSummaryId;
      TextView coinSummaryId = ViewBindings.findChildViewById(rootView, id);
      if (coinSummaryId == null) {
        break missingId;
      }

      id = R.id.coinSummaryTextBonus;
      TextView coinSummaryTextBonus = ViewBindings.findChildViewById(rootView, id);
      if (coinSummaryTextBonus == null) {
        break missingId;
      }

      id = R.id.coinimageId;
      ImageView coinimageId = ViewBindings.findChildViewById(rootView, id);
      if (coinimageId == null) {
        break missingId;
      }

      id = R.id.coins_layout;
      LinearLayout coinsLayout = ViewBindings.findChildViewById(rootView, id);
      if (coinsLayout == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_layout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.extra_coin_checkbox;
      AppCompatCheckBox extraCoinCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinCheckbox == null) {
        break missingId;
      }

      id = R.id.extra_coin_frame;
      RelativeLayout extraCoinFrame = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinFrame == null) {
        break missingId;
      }

      id = R.id.extra_coin_layout;
      LinearLayout extraCoinLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinLayout == null) {
        break missingId;
      }

      id = R.id.extra_coin_multiple_layout;
      LinearLayout extraCoinMultipleLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinMultipleLayout == null) {
        break missingId;
      }

      id = R.id.extra_coin_multiple_text;
      TextView extraCoinMultipleText = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinMultipleText == null) {
        break missingId;
      }

      id = R.id.extra_coin_multiple_text_badge;
      TextView extraCoinMultipleTextBadge = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinMultipleTextBadge == null) {
        break missingId;
      }

      id = R.id.extra_coin_text;
      TextView extraCoinText = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinText == null) {
        break missingId;
      }

      id = R.id.overlay;
      // For overlay only presence is checked, since the variable is a plain View and no type is
      // required.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.reminder_layout;
      // Included layouts are found as plain Views first; the null check has to come before the
      // nested bind, which needs a real view to work on.
      View reminderLayout = ViewBindings.findChildViewById(rootView, id);
      if (reminderLayout == null) {
        break missingId;
      }
      // Wraps the included tree now, so anything ReminderLayoutBinding.bind does runs before the
      // remaining views of this layout are checked.
      ReminderLayoutBinding binding_reminderLayout = ReminderLayoutBinding.bind(reminderLayout);

      id = R.id.resultLayout;
      LinearLayout resultLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultLayout == null) {
        break missingId;
      }

      id = R.id.send_products;
      ImageButton sendProducts = ViewBindings.findChildViewById(rootView, id);
      if (sendProducts == null) {
        break missingId;
      }

      id = R.id.subscription_card;
      View subscriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCard == null) {
        break missingId;
      }
      // The subscription_card view is wrapped the same way; the local binding, not the raw view,
      // is what goes to the constructor.
      SubscriptionRequestBinding binding_subscriptionCard = SubscriptionRequestBinding.bind(subscriptionCard);

      id = R.id.subscription_card_adding;
      View subscriptionCardAdding = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardAdding == null) {
        break missingId;
      }
      // The subscription_card_adding view is wrapped the same way, in SubscriptionAddingBinding.
      SubscriptionAddingBinding binding_subscriptionCardAdding = SubscriptionAddingBinding.bind(subscriptionCardAdding);

      id = R.id.subscription_image;
      ImageView subscriptionImage = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImage == null) {
        break missingId;
      }

      id = R.id.subscription_items_layout;
      LinearLayout subscriptionItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionItemsLayout == null) {
        break missingId;
      }

      id = R.id.subscription_remaining;
      TextView subscriptionRemaining = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRemaining == null) {
        break missingId;
      }

      id = R.id.subscription_remaining2;
      TextView subscriptionRemaining2 = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRemaining2 == null) {
        break missingId;
      }

      id = R.id.tableId;
      TableLayout tableId = ViewBindings.findChildViewById(rootView, id);
      if (tableId == null) {
        break missingId;
      }

      id = R.id.txtResultId;
      TextView txtResultId = ViewBindings.findChildViewById(rootView, id);
      if (txtResultId == null) {
        break missingId;
      }

      id = R.id.userStats;
      View userStats = ViewBindings.findChildViewById(rootView, id);
      if (userStats == null) {
        break missingId;
      }
      // The userStats view is wrapped in UserSummaryLayoutRchBinding; the userStatsLayout lookup
      // that follows is a separate id.
      UserSummaryLayoutRchBinding binding_userStats = UserSummaryLayoutRchBinding.bind(userStats);

      id = R.id.userStatsLayout;
      LinearLayout userStatsLayout = ViewBindings.findChildViewById(rootView, id);
      if (userStatsLayout == null) {
        break missingId;
      }

      id = R.id.wallet_alert;
      ImageView walletAlert = ViewBindings.findChildViewById(rootView, id);
      if (walletAlert == null) {
        break missingId;
      }

      id = R.id.wallet_balance;
      TextView walletBalance = ViewBindings.findChildViewById(rootView, id);
      if (walletBalance == null) {
        break missingId;
      }

      id = R.id.wallet_layout;
      LinearLayout walletLayout = ViewBindings.findChildViewById(rootView, id);
      if (walletLayout == null) {
        break missingId;
      }

      id = R.id.wallet_switch;
      SwitchCompat walletSwitch = ViewBindings.findChildViewById(rootView, id);
      if (walletSwitch == null) {
        break missingId;
      }

      // Reached only when all 47 lookups have succeeded; the cast assumes the layout root is a
      // CardView and throws ClassCastException if it is not.
      return new AddCoinsRchBinding((CardView) rootView, btnBack, btnNum00Id, btnNum0Id, btnNum1Id,
          btnNum2Id, btnNum3Id, btnNum4Id, btnNum5Id, btnNum6Id, btnNum7Id, btnNum8Id, btnNum9Id,
          cancelButton, coinResultId, coinSummaryBonus, coinSummaryId, coinSummaryTextBonus,
          coinimageId, coinsLayout, confirmButton, confirmLayout, confirmText, extraCoinCheckbox,
          extraCoinFrame, extraCoinLayout, extraCoinMultipleLayout, extraCoinMultipleText,
          extraCoinMultipleTextBadge, extraCoinText, overlay, binding_reminderLayout, resultLayout,
          sendProducts, binding_subscriptionCard, binding_subscriptionCardAdding, subscriptionImage,
          subscriptionItemsLayout, subscriptionRemaining, subscriptionRemaining2, tableId,
          txtResultId, binding_userStats, userStatsLayout, walletAlert, walletBalance, walletLayout,
          walletSwitch);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry (for example
    // ending in id/wallet_switch when that view is absent), so the message names the layout id
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of storing a null field makes a mismatched layout fail when bind runs
    // rather than later, at first use of the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
