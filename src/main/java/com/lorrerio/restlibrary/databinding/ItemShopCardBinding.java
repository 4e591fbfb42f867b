/*
 * Binds the item_shop_card layout: a LinearLayout root holding a MaterialCardView, an ImageView
 * and two TextViews, each reachable through a final field once bind has found all four. inflate
 * builds the view tree and passes it to bind. If a view is missing, bind throws with the name of
 * the first missing id and no object is returned.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lorrerio.restlibrary.R;

public final class ItemShopCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardShopSelection;

  @NonNull
  public final ImageView imageViewShopCover;

  @NonNull
  public final TextView textViewShopAddress;

  @NonNull
  public final TextView textViewShopName;

  private ItemShopCardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardShopSelection, @NonNull ImageView imageViewShopCover,
      @NonNull TextView textViewShopAddress, @NonNull TextView textViewShopName) {
    this.rootView = rootView;
    this.cardShopSelection = cardShopSelection;
    this.imageViewShopCover = imageViewShopCover;
    this.textViewShopAddress = textViewShopAddress;
    this.textViewShopName = textViewShopName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShopCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only to build LayoutParams, and attachToParent is applied by hand. Passing a
   * container as parent with attachToParent false therefore gives a root sized for that container
   * but not added to it.
   */
  @NonNull
  public static ItemShopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_shop_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShopCardBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    // Views are checked in the order card, cover image, address, name; the first one absent ends
    // the block, and its id is the only one reported.
    missingId: {
      id = R.id.card_shop_selection;
      MaterialCardView cardShopSelection = ViewBindings.findChildViewById(rootView, id);
      if (cardShopSelection == null) {
        break missingId;
      }

      id = R.id.image_view_shop_cover;
      ImageView imageViewShopCover = ViewBindings.findChildViewById(rootView, id);
      if (imageViewShopCover == null) {
        break missingId;
      }

      id = R.id.text_view_shop_address;
      TextView textViewShopAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewShopAddress == null) {
        break missingId;
      }

      id = R.id.text_view_shop_name;
      TextView textViewShopName = ViewBindings.findChildViewById(rootView, id);
      if (textViewShopName == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed; a root of any other class throws
      // ClassCastException.
      return new ItemShopCardBinding((LinearLayout) rootView, cardShopSelection, imageViewShopCover,
          textViewShopAddress, textViewShopName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
