/*
 * Holds typed references to the eight views of the fragment_onboarding_completion layout: a
 * RelativeLayout root holding text views, images and a nested RelativeLayout. inflate builds the
 * layout and passes its root to bind, which resolves all eight IDs in a fixed order and either
 * constructs the binding or throws, naming the first ID it could not find. A fragment that
 * inflated the layout itself can call bind on that view directly.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.restlibrary.R;

public final class FragmentOnboardingCompletionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView completationOnboardingDesc;

  @NonNull
  public final AppCompatTextView completationOnboardingDevice;

  @NonNull
  public final ImageView completationOnboardingImage;

  /**
   * Nested RelativeLayout found by its own ID under the root; it is a different object from
   * rootView.
   */
  @NonNull
  public final RelativeLayout completationOnboardingImageLayout;

  @NonNull
  public final ImageView completationOnboardingImageV;

  @NonNull
  public final ImageView completationOnboardingLogo;

  @NonNull
  public final AppCompatTextView completationOnboardingShop;

  @NonNull
  public final AppCompatTextView completationOnboardingTitle;

  /**
   * Private, so a binding exists only after bind found all eight views; the fields are final and
   * are never reassigned.
   */
  private FragmentOnboardingCompletionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView completationOnboardingDesc,
      @NonNull AppCompatTextView completationOnboardingDevice,
      @NonNull ImageView completationOnboardingImage,
      @NonNull RelativeLayout completationOnboardingImageLayout,
      @NonNull ImageView completationOnboardingImageV, @NonNull ImageView completationOnboardingLogo,
      @NonNull AppCompatTextView completationOnboardingShop,
      @NonNull AppCompatTextView completationOnboardingTitle) {
    this.rootView = rootView;
    this.completationOnboardingDesc = completationOnboardingDesc;
    this.completationOnboardingDevice = completationOnboardingDevice;
    this.completationOnboardingImage = completationOnboardingImage;
    this.completationOnboardingImageLayout = completationOnboardingImageLayout;
    this.completationOnboardingImageV = completationOnboardingImageV;
    this.completationOnboardingLogo = completationOnboardingLogo;
    this.completationOnboardingShop = completationOnboardingShop;
    this.completationOnboardingTitle = completationOnboardingTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingCompletionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingCompletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false and handled below, so the returned
    // view is the inflated root, never the parent, and bind can search under it.
    View root = inflater.inflate(R.layout.fragment_onboarding_completion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingCompletionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eight lookups in declaration order, each setting id before it searches so that a break keeps
    // the failing ID. Example: with completation_onboarding_logo absent, five views are found, id
    // holds R.id.completation_onboarding_logo, and shop and title are never searched.
    missingId: {
      id = R.id.completation_onboarding_desc;
      TextView completationOnboardingDesc = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingDesc == null) {
        break missingId;
      }

      id = R.id.completation_onboarding_device;
      AppCompatTextView completationOnboardingDevice = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingDevice == null) {
        break missingId;
      }

      id = R.id.completation_onboarding_image;
      ImageView completationOnboardingImage = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingImage == null) {
        break missingId;
      }

      id = R.id.completation_onboarding_image_layout;
      RelativeLayout completationOnboardingImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingImageLayout == null) {
        break missingId;
      }

      id = R.id.completation_onboarding_image_v;
      ImageView completationOnboardingImageV = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingImageV == null) {
        break missingId;
      }

      id = R.id.completation_onboarding_logo;
      ImageView completationOnboardingLogo = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingLogo == null) {
        break missingId;
      }

      id = R.id.completation_onboarding_shop;
      AppCompatTextView completationOnboardingShop = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingShop == null) {
        break missingId;
      }

      id = R.id.completation_onboarding_title;
      AppCompatTextView completationOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (completationOnboardingTitle == null) {
        break missingId;
      }

      // Reached only when none of the eight lookups returned null; the cast requires the layout's
      // root to be a RelativeLayout.
      return new FragmentOnboardingCompletionBinding((RelativeLayout) rootView,
          completationOnboardingDesc, completationOnboardingDevice, completationOnboardingImage,
          completationOnboardingImageLayout, completationOnboardingImageV, completationOnboardingLogo,
          completationOnboardingShop, completationOnboardingTitle);
    }
    // The resource name is looked up only when a view is missing, so a successful bind does no
    // string work.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
