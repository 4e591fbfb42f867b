/*
 * Wraps a compact user summary layout that adds wallet controls, keyboard and close images and a
 * stats row. It holds typed references to 21 named child views plus its LinearLayout root. Both
 * inflate overloads inflate R.layout.user_summary_layout_rch, attach it only when asked, and pass
 * the root to bind. bind fetches each child by id in a fixed order and creates the instance only
 * after every lookup succeeds. Otherwise it throws a NullPointerException carrying the resource
 * name of the first id it could not find.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class UserSummaryLayoutRchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView keyboardOpenImage;

  @NonNull
  public final LinearLayout keyboardOpenLayout;

  @NonNull
  public final ImageView statcheckin;

  @NonNull
  public final ImageView statcoin;

  @NonNull
  public final ImageView statprize;

  @NonNull
  public final LinearLayout statsLayoutRch;

  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final CircleImageView userGender;

  @NonNull
  public final TextView userLabel;

  @NonNull
  public final LinearLayout userLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userPrivacy;

  @NonNull
  public final TextView userStatsCheckin;

  @NonNull
  public final TextView userStatsCoin;

  @NonNull
  public final TextView userStatsPrize;

  @NonNull
  public final LinearLayout userTagsLayout;

  @NonNull
  public final ImageView walletAlert;

  @NonNull
  public final TextView walletBalance;

  @NonNull
  public final LinearLayout walletLayoutRch;

  /**
   * Typed as SwitchCompat, so the layout must declare this id with that class or a subclass, or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SwitchCompat walletSwitch;

  /**
   * Reachable only through bind, which passes it no argument until all 21 children were found, so
   * none of the public fields is ever null.
   */
  private UserSummaryLayoutRchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeImage, @NonNull ImageView keyboardOpenImage,
      @NonNull LinearLayout keyboardOpenLayout, @NonNull ImageView statcheckin,
      @NonNull ImageView statcoin, @NonNull ImageView statprize,
      @NonNull LinearLayout statsLayoutRch, @NonNull LinearLayout tagsLayout,
      @NonNull CircleImageView userGender, @NonNull TextView userLabel,
      @NonNull LinearLayout userLayout, @NonNull TextView userName, @NonNull ImageView userPrivacy,
      @NonNull TextView userStatsCheckin, @NonNull TextView userStatsCoin,
      @NonNull TextView userStatsPrize, @NonNull LinearLayout userTagsLayout,
      @NonNull ImageView walletAlert, @NonNull TextView walletBalance,
      @NonNull LinearLayout walletLayoutRch, @NonNull SwitchCompat walletSwitch) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.keyboardOpenImage = keyboardOpenImage;
    this.keyboardOpenLayout = keyboardOpenLayout;
    this.statcheckin = statcheckin;
    this.statcoin = statcoin;
    this.statprize = statprize;
    this.statsLayoutRch = statsLayoutRch;
    this.tagsLayout = tagsLayout;
    this.userGender = userGender;
    this.userLabel = userLabel;
    this.userLayout = userLayout;
    this.userName = userName;
    this.userPrivacy = userPrivacy;
    this.userStatsCheckin = userStatsCheckin;
    this.userStatsCoin = userStatsCoin;
    this.userStatsPrize = userStatsPrize;
    this.userTagsLayout = userTagsLayout;
    this.walletAlert = walletAlert;
    this.walletBalance = walletBalance;
    this.walletLayoutRch = walletLayoutRch;
    this.walletSwitch = walletSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSummaryLayoutRchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the inflated root therefore has no
    // parent-derived layout params until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserSummaryLayoutRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attachToRoot
    // stays false here so that attachment is decided by the flag below instead.
    View root = inflater.inflate(R.layout.user_summary_layout_rch, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSummaryLayoutRchBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so at the throw it identifies exactly the view whose lookup
    // returned null.
    int id;
    // Any null lookup breaks out of this labeled block, which skips the constructor call and lands
    // on the throw; lookups after the failing one never run, so one exception reports only one
    // missing id.
    missingId: {
      id = R.id.close_image;
      // findChildViewById searches the subtree under rootView for this id and yields null when
      // nothing matches; its generic result is cast to ImageView on assignment, so a view of
      // another class throws ClassCastException.
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.keyboard_open_image;
      ImageView keyboardOpenImage = ViewBindings.findChildViewById(rootView, id);
      if (keyboardOpenImage == null) {
        break missingId;
      }

      id = R.id.keyboard_open_layout;
      LinearLayout keyboardOpenLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyboardOpenLayout == null) {
        break missingId;
      }

      id = R.id.statcheckin;
      ImageView statcheckin = ViewBindings.findChildViewById(rootView, id);
      if (statcheckin == null) {
        break missingId;
      }

      id = R.id.statcoin;
      ImageView statcoin = ViewBindings.findChildViewById(rootView, id);
      if (statcoin == null) {
        break missingId;
      }

      id = R.id.statprize;
      ImageView statprize = ViewBindings.findChildViewById(rootView, id);
      if (statprize == null) {
        break missingId;
      }

      id = R.id.stats_layout_rch;
      LinearLayout statsLayoutRch = ViewBindings.findChildViewById(rootView, id);
      if (statsLayoutRch == null) {
        break missingId;
      }

      id = R.id.tagsLayout;
      LinearLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.userGender;
      CircleImageView userGender = ViewBindings.findChildViewById(rootView, id);
      if (userGender == null) {
        break missingId;
      }

      id = R.id.userLabel;
      TextView userLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLabel == null) {
        break missingId;
      }

      id = R.id.userLayout;
      LinearLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userPrivacy;
      ImageView userPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacy == null) {
        break missingId;
      }

      id = R.id.userStatsCheckin;
      TextView userStatsCheckin = ViewBindings.findChildViewById(rootView, id);
      if (userStatsCheckin == null) {
        break missingId;
      }

      id = R.id.userStatsCoin;
      TextView userStatsCoin = ViewBindings.findChildViewById(rootView, id);
      if (userStatsCoin == null) {
        break missingId;
      }

      id = R.id.userStatsPrize;
      TextView userStatsPrize = ViewBindings.findChildViewById(rootView, id);
      if (userStatsPrize == null) {
        break missingId;
      }

      id = R.id.userTagsLayout;
      LinearLayout userTagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (userTagsLayout == null) {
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

      id = R.id.wallet_layout_rch;
      LinearLayout walletLayoutRch = ViewBindings.findChildViewById(rootView, id);
      if (walletLayoutRch == null) {
        break missingId;
      }

      // Last of the 21 lookups; reaching the constructor call below means every earlier lookup
      // succeeded in turn.
      id = R.id.wallet_switch;
      SwitchCompat walletSwitch = ViewBindings.findChildViewById(rootView, id);
      if (walletSwitch == null) {
        break missingId;
      }

      // The cast assumes rootView is a LinearLayout; binding a root of another class throws
      // ClassCastException here even though all children were found.
      return new UserSummaryLayoutRchBinding((LinearLayout) rootView, closeImage, keyboardOpenImage,
          keyboardOpenLayout, statcheckin, statcoin, statprize, statsLayoutRch, tagsLayout,
          userGender, userLabel, userLayout, userName, userPrivacy, userStatsCheckin, userStatsCoin,
          userStatsPrize, userTagsLayout, walletAlert, walletBalance, walletLayoutRch, walletSwitch);
    }
    // Resolves the stored id to its full name, such as
    // "com.lorrerio.attivitapp_smartphone:id/wallet_switch" when the switch is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown with that name in the message rather than returning null,
    // so callers never receive a partially bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
