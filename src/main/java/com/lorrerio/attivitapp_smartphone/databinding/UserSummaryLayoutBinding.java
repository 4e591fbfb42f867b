/*
 * Wraps the user summary row's inflated view tree, holding typed references to its 14 named child
 * views plus the RelativeLayout root, so callers reach them without repeated findViewById calls.
 * Both inflate overloads inflate R.layout.user_summary_layout, optionally attach it to a parent,
 * then hand the root to bind. bind looks up every child id in a fixed order and builds the
 * instance only when all are present. If any lookup fails it throws instead, naming the first
 * missing id.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class UserSummaryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView statcheckin;

  @NonNull
  public final ImageView statcoin;

  @NonNull
  public final ImageView statprize;

  @NonNull
  public final LinearLayout tagsLayout;

  @NonNull
  public final CircleImageView userGender;

  @NonNull
  public final TextView userLabel;

  @NonNull
  public final RelativeLayout userLayout;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout userNameLayout;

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

  /**
   * Private so that bind is the only way to build an instance, which guarantees every public field
   * holds a found, non-null view.
   */
  private UserSummaryLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView statcheckin,
      @NonNull ImageView statcoin, @NonNull ImageView statprize, @NonNull LinearLayout tagsLayout,
      @NonNull CircleImageView userGender, @NonNull TextView userLabel,
      @NonNull RelativeLayout userLayout, @NonNull TextView userName,
      @NonNull LinearLayout userNameLayout, @NonNull ImageView userPrivacy,
      @NonNull TextView userStatsCheckin, @NonNull TextView userStatsCoin,
      @NonNull TextView userStatsPrize, @NonNull LinearLayout userTagsLayout) {
    this.rootView = rootView;
    this.statcheckin = statcheckin;
    this.statcoin = statcoin;
    this.statprize = statprize;
    this.tagsLayout = tagsLayout;
    this.userGender = userGender;
    this.userLabel = userLabel;
    this.userLayout = userLayout;
    this.userName = userName;
    this.userNameLayout = userNameLayout;
    this.userPrivacy = userPrivacy;
    this.userStatsCheckin = userStatsCheckin;
    this.userStatsCoin = userStatsCoin;
    this.userStatsPrize = userStatsPrize;
    this.userTagsLayout = userTagsLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the inflated root gets no layout params from a
    // parent and stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserSummaryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent in while passing false lets the inflater build layout params suited to
    // that parent without attaching yet; attachment happens separately just below.
    View root = inflater.inflate(R.layout.user_summary_layout, parent, false);
    // A true attachToParent requires a non-null parent, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserSummaryLayoutBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up, so after a break it still names the view that was not
    // found.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the return and falling
    // through to the throw after it, so the first absent id wins even if later ones are missing
    // too.
    missingId: {
      id = R.id.statcheckin;
      // findChildViewById returns the view with this id inside rootView's subtree or null, and its
      // generic return is cast to the declared type on assignment, so a view of another class
      // fails with ClassCastException.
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
      RelativeLayout userLayout = ViewBindings.findChildViewById(rootView, id);
      if (userLayout == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userName_layout;
      LinearLayout userNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (userNameLayout == null) {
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

      // The cast requires the bound root itself to be a RelativeLayout; binding a view of another
      // class throws ClassCastException here, after all 14 lookups have succeeded.
      return new UserSummaryLayoutBinding((RelativeLayout) rootView, statcheckin, statcoin,
          statprize, tagsLayout, userGender, userLabel, userLayout, userName, userNameLayout,
          userPrivacy, userStatsCheckin, userStatsCoin, userStatsPrize, userTagsLayout);
    }
    // getResourceName gives the full "package:type/entry" form; for example, a missing statcoin
    // yields "com.lorrerio.attivitapp_smartphone:id/statcoin" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
