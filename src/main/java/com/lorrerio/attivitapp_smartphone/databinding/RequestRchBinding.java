/*
 * Gives typed access to the request_rch layout: two buttons, their container, a card, a progress
 * bar, a title and an included header that is exposed as its own UserSummaryLayoutRchBinding
 * rather than as a raw view. Either inflate overload inflates the layout and hands the root to
 * bind. bind resolves the seven ids in a fixed order, wrapping the header in its nested binding as
 * soon as that view is found, and builds the object only when all have resolved. The first lookup
 * that fails ends the search and becomes a NullPointerException naming that id; the root must be a
 * LinearLayout.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class RequestRchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton requestAcceptButton;

  @NonNull
  public final LinearLayout requestButtons;

  @NonNull
  public final CardView requestCard;

  /**
   * Holds the header's nested binding, so its child views are reached through requestHeader
   * instead of directly from this class.
   */
  @NonNull
  public final UserSummaryLayoutRchBinding requestHeader;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final AppCompatButton requestRejectButton;

  @NonNull
  public final TextView requestTitle;

  /**
   * Private; bind is the one caller and passes the nested header binding, not the header view.
   */
  private RequestRchBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton requestAcceptButton, @NonNull LinearLayout requestButtons,
      @NonNull CardView requestCard, @NonNull UserSummaryLayoutRchBinding requestHeader,
      @NonNull ProgressBar requestProgress, @NonNull AppCompatButton requestRejectButton,
      @NonNull TextView requestTitle) {
    this.rootView = rootView;
    this.requestAcceptButton = requestAcceptButton;
    this.requestButtons = requestButtons;
    this.requestCard = requestCard;
    this.requestHeader = requestHeader;
    this.requestProgress = requestProgress;
    this.requestRejectButton = requestRejectButton;
    this.requestTitle = requestTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestRchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so it returns the layout root; the manual addView below then
    // needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.request_rch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestRchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookup order is accept button, button container, card, header, progress, reject button,
    // title; if request_card and request_title are both missing, the error names request_card.
    missingId: {
      id = R.id.request_accept_button;
      AppCompatButton requestAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (requestAcceptButton == null) {
        break missingId;
      }

      id = R.id.request_buttons;
      LinearLayout requestButtons = ViewBindings.findChildViewById(rootView, id);
      if (requestButtons == null) {
        break missingId;
      }

      id = R.id.request_card;
      CardView requestCard = ViewBindings.findChildViewById(rootView, id);
      if (requestCard == null) {
        break missingId;
      }

      id = R.id.request_header;
      // Fetched as a plain View because its field type is the nested binding, built from it just
      // below.
      View requestHeader = ViewBindings.findChildViewById(rootView, id);
      if (requestHeader == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything thrown by the nested bind propagates from
      // here and the missing-id path below does not handle it.
      UserSummaryLayoutRchBinding binding_requestHeader = UserSummaryLayoutRchBinding.bind(requestHeader);

      id = R.id.request_progress;
      ProgressBar requestProgress = ViewBindings.findChildViewById(rootView, id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.request_reject_button;
      AppCompatButton requestRejectButton = ViewBindings.findChildViewById(rootView, id);
      if (requestRejectButton == null) {
        break missingId;
      }

      id = R.id.request_title;
      TextView requestTitle = ViewBindings.findChildViewById(rootView, id);
      if (requestTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new RequestRchBinding((LinearLayout) rootView, requestAcceptButton, requestButtons,
          requestCard, binding_requestHeader, requestProgress, requestRejectButton, requestTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
