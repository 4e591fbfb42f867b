/*
 * Gives typed access to the views of the add_coins layout. A caller either inflates the layout
 * with one of the two inflate methods or hands an existing view to bind, and both routes end in
 * bind. bind looks up every required view under the root by its id and wraps four included
 * sub-layouts in their own binding objects. It then passes everything to the private constructor.
 * If any view is missing, no binding is returned and an exception names the first absent id. After
 * construction, all fields are final, so a binding always reflects the one view tree it was built
 * from.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.robinhood.ticker.TickerView;
import com.lorrerio.attivitapp_smartphone.R;

/**
 * Every public field is final and non-null once construction finishes, because bind only reaches
 * the constructor after each lookup has succeeded.
 */
public final class AddCoinsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * The twelve numeric buttons btnNum00Id and btnNum0Id through btnNum9Id are found and stored
   * independently, so each one must exist in the layout under its own id.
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

  @NonNull
  public final AppCompatButton cancelButton;

  /**
   * A TickerView from the com.robinhood.ticker library; the layout must declare a view of this
   * class under coinResultId, or the assignment in bind fails with a cast error.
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
  public final RelativeLayout coinsLayout;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final RelativeLayout confirmLayout;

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
   * Typed only as View, so the layout may use any view class for this id without breaking bind.
   */
  @NonNull
  public final View overlay;

  /**
   * A nested binding rather than a raw view: bind locates the included view by id and wraps it
   * with ReminderLayoutBinding.bind, so callers reach its children through this object.
   */
  @NonNull
  public final ReminderLayoutBinding reminderLayout;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final ImageButton sendProducts;

  /**
   * Like reminderLayout, this nested binding and subscriptionCardAdding each wrap a separate
   * included view with a different binding class, even though their names are similar.
   */
  @NonNull
  public final SubscriptionRequestBinding subscriptionCard;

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
  public final TextView txtResultId;

  /**
   * Another nested binding, built in bind from the view with id userStats through
   * UserSummaryLayoutBinding.bind.
   */
  @NonNull
  public final UserSummaryLayoutBinding userStats;

  @NonNull
  public final ImageView walletAlert;

  @NonNull
  public final TextView walletBalance;

  @NonNull
  public final LinearLayout walletLayout;

  @NonNull
  public final SwitchCompat walletSwitch;

  /**
   * Private, so bind is the only way to build an instance. The constructor stores its arguments
   * without checking them and relies on bind having already rejected missing views.
   */
  private AddCoinsBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnBack,
      @NonNull AppCompatButton btnNum00Id, @NonNull AppCompatButton btnNum0Id,
      @NonNull AppCompatButton btnNum1Id, @NonNull AppCompatButton btnNum2Id,
      @NonNull AppCompatButton btnNum3Id, @NonNull AppCompatButton btnNum4Id,
      @NonNull AppCompatButton btnNum5Id, @NonNull AppCompatButton btnNum6Id,
      @NonNull AppCompatButton btnNum7Id, @NonNull AppCompatButton btnNum8Id,
      @NonNull AppCompatButton btnNum9Id, @NonNull AppCompatButton cancelButton,
      @NonNull TickerView coinResultId, @NonNull LinearLayout coinSummaryBonus,
      @NonNull TextView coinSummaryId, @NonNull TextView coinSummaryTextBonus,
      @NonNull ImageView coinimageId, @NonNull RelativeLayout coinsLayout,
      @NonNull AppCompatButton confirmButton, @NonNull RelativeLayout confirmLayout,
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
      @NonNull TextView txtResultId, @NonNull UserSummaryLayoutBinding userStats,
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
    this.txtResultId = txtResultId;
    this.userStats = userStats;
    this.walletAlert = walletAlert;
    this.walletBalance = walletBalance;
    this.walletLayout = walletLayout;
    this.walletSwitch = walletSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view given to bind. After inflate, that is the layout's own root, not the
    // parent it may have been added to.
    return rootView;
  }

  @NonNull
  public static AddCoinsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes from the XML have no parent to
    // generate LayoutParams from and are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCoinsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, even when the caller asked to attach. With true,
    // LayoutInflater would return the parent instead of the layout root, and bind would then look
    // up ids under the wrong view. Passing the parent still lets the inflater build LayoutParams
    // suited to it.
    View root = inflater.inflate(R.layout.add_coins, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true while parent is null,
    // this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so if bind throws, the inflated view has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static AddCoinsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id so the error can name it.
    int id;
    missingId: {
      // The lookup order fixes which id is reported when several are missing. For example, if both
      // btnBack and wallet_switch are absent, only btnBack is named, because the first failed
      // check leaves the block.
      id = R.id.btnBack;
      // Returns null when no matching view is found under rootView, which is the only condition
      // this method treats as missing. A view that exists with an unexpected class fails
      // differently: the generic result is cast on assignment and raises a ClassCastException.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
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

      // Here and below, several ids use underscores (cancel_button, coins_layout and others) while
      // the fields use camelCase. A rename on either side must keep the R.id name matching the XML
      // id, not the field name.
      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.coinResultId;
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
      RelativeLayout coinsLayout = ViewBindings.findChildViewById(rootView, id);
      if (coinsLayout == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.confirm_layout;
      RelativeLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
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
      // Because the declared type is View, this lookup can only fail by returning null, never by a
      // cast error.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.reminder_layout;
      // The include is first found as a plain View so that the null check works the same as for
      // every other id.
      View reminderLayout = ViewBindings.findChildViewById(rootView, id);
      if (reminderLayout == null) {
        break missingId;
      }
      // The nested binding is built right away, before the remaining lookups. Any failure raised
      // inside ReminderLayoutBinding.bind therefore surfaces before a later missing id in this
      // layout could be reported.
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
      // Built immediately, like reminderLayout; the included view passed in becomes the root of
      // the nested binding.
      SubscriptionRequestBinding binding_subscriptionCard = SubscriptionRequestBinding.bind(subscriptionCard);

      id = R.id.subscription_card_adding;
      View subscriptionCardAdding = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionCardAdding == null) {
        break missingId;
      }
      // A third nested binding, built from its own included view and independent of
      // subscriptionCard.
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
      // The last nested binding is created before the four wallet lookups, so it is built even
      // when a wallet view then turns out to be missing and the binding is thrown away.
      UserSummaryLayoutBinding binding_userStats = UserSummaryLayoutBinding.bind(userStats);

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

      // Reached only when every check above passed. The cast requires the view given to bind to be
      // a RelativeLayout; any other root class throws a ClassCastException here, even though each
      // child was found.
      return new AddCoinsBinding((RelativeLayout) rootView, btnBack, btnNum00Id, btnNum0Id,
          btnNum1Id, btnNum2Id, btnNum3Id, btnNum4Id, btnNum5Id, btnNum6Id, btnNum7Id, btnNum8Id,
          btnNum9Id, cancelButton, coinResultId, coinSummaryBonus, coinSummaryId,
          coinSummaryTextBonus, coinimageId, coinsLayout, confirmButton, confirmLayout, confirmText,
          extraCoinCheckbox, extraCoinFrame, extraCoinLayout, extraCoinMultipleLayout,
          extraCoinMultipleText, extraCoinMultipleTextBadge, extraCoinText, overlay,
          binding_reminderLayout, resultLayout, sendProducts, binding_subscriptionCard,
          binding_subscriptionCardAdding, subscriptionImage, subscriptionItemsLayout,
          subscriptionRemaining, subscriptionRemaining2, txtResultId, binding_userStats,
          walletAlert, walletBalance, walletLayout, walletSwitch);
    }
    // Turns the numeric id saved by the failed check into its full resource name, in the form
    // package:id/entry. For a missing btnBack, the message ends in the app package followed by
    // :id/btnBack, which identifies the view without needing the raw id number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, not as a null return, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
