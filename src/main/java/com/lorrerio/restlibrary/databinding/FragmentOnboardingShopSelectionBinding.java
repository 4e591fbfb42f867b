/*
 * Turns the fragment_onboarding_shop_selection layout into an object holding its LinearLayout
 * root, a RecyclerView and two text views. Both inflate overloads funnel into bind, which either
 * finds all three children or throws with the name of the first id that is absent.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.restlibrary.R;

public final class FragmentOnboardingShopSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewShops;

  @NonNull
  public final TextView shopOnboardingDesc;

  @NonNull
  public final AppCompatTextView shopOnboardingTitle;

  private FragmentOnboardingShopSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewShops, @NonNull TextView shopOnboardingDesc,
      @NonNull AppCompatTextView shopOnboardingTitle) {
    this.rootView = rootView;
    this.recyclerViewShops = recyclerViewShops;
    this.shopOnboardingDesc = shopOnboardingDesc;
    this.shopOnboardingTitle = shopOnboardingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingShopSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root element are not applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingShopSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams, but attachment is left to the next step so that the inflated
    // root, not parent, is what reaches bind.
    View root = inflater.inflate(R.layout.fragment_onboarding_shop_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingShopSelectionBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    // Lookups run in the order recycler_view_shops, shop_onboarding_desc, shop_onboarding_title;
    // the first null ends the block, and that id is the only one reported.
    missingId: {
      id = R.id.recycler_view_shops;
      RecyclerView recyclerViewShops = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewShops == null) {
        break missingId;
      }

      id = R.id.shop_onboarding_desc;
      TextView shopOnboardingDesc = ViewBindings.findChildViewById(rootView, id);
      if (shopOnboardingDesc == null) {
        break missingId;
      }

      id = R.id.shop_onboarding_title;
      AppCompatTextView shopOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (shopOnboardingTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; a root of any other class fails this cast with
      // ClassCastException.
      return new FragmentOnboardingShopSelectionBinding((LinearLayout) rootView, recyclerViewShops,
          shopOnboardingDesc, shopOnboardingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
