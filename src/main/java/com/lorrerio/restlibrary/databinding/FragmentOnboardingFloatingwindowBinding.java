/*
 * Holds typed references to the five views of the fragment_onboarding_floatingwindow layout under
 * a LinearLayout root: two buttons, a LinearLayout, a title and a description text. The inflate
 * overloads inflate the layout and pass its root to bind. bind resolves the five IDs in a fixed
 * order and either returns a binding with every field set or throws a NullPointerException naming
 * the first ID it did not find.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.restlibrary.R;

public final class FragmentOnboardingFloatingwindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buttonIsCashregister;

  @NonNull
  public final LinearLayout buttonIsFloatingwindowsLayout;

  @NonNull
  public final AppCompatButton buttonIsnotCashregister;

  @NonNull
  public final AppCompatTextView floatingOnboardingTitle;

  @NonNull
  public final TextView permissionOnboardingDesc;

  /**
   * Private and only stores the views; bind is its only caller, and it calls it after all five
   * lookups succeed.
   */
  private FragmentOnboardingFloatingwindowBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buttonIsCashregister,
      @NonNull LinearLayout buttonIsFloatingwindowsLayout,
      @NonNull AppCompatButton buttonIsnotCashregister,
      @NonNull AppCompatTextView floatingOnboardingTitle,
      @NonNull TextView permissionOnboardingDesc) {
    this.rootView = rootView;
    this.buttonIsCashregister = buttonIsCashregister;
    this.buttonIsFloatingwindowsLayout = buttonIsFloatingwindowsLayout;
    this.buttonIsnotCashregister = buttonIsnotCashregister;
    this.floatingOnboardingTitle = floatingOnboardingTitle;
    this.permissionOnboardingDesc = permissionOnboardingDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingFloatingwindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingFloatingwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching happens below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_onboarding_floatingwindow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingFloatingwindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, and the first null breaks out with that ID kept for the
    // message. Example: if button_isnot_cashregister is missing, the first two views are found,
    // and floating_onboarding_title and permission_onboarding_desc are never searched.
    missingId: {
      id = R.id.button_is_cashregister;
      AppCompatButton buttonIsCashregister = ViewBindings.findChildViewById(rootView, id);
      if (buttonIsCashregister == null) {
        break missingId;
      }

      id = R.id.button_is_floatingwindows_layout;
      LinearLayout buttonIsFloatingwindowsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonIsFloatingwindowsLayout == null) {
        break missingId;
      }

      id = R.id.button_isnot_cashregister;
      AppCompatButton buttonIsnotCashregister = ViewBindings.findChildViewById(rootView, id);
      if (buttonIsnotCashregister == null) {
        break missingId;
      }

      id = R.id.floating_onboarding_title;
      AppCompatTextView floatingOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (floatingOnboardingTitle == null) {
        break missingId;
      }

      id = R.id.permission_onboarding_desc;
      TextView permissionOnboardingDesc = ViewBindings.findChildViewById(rootView, id);
      if (permissionOnboardingDesc == null) {
        break missingId;
      }

      // All five views were found; the cast requires the root of the layout to be a LinearLayout.
      return new FragmentOnboardingFloatingwindowBinding((LinearLayout) rootView,
          buttonIsCashregister, buttonIsFloatingwindowsLayout, buttonIsnotCashregister,
          floatingOnboardingTitle, permissionOnboardingDesc);
    }
    // Converts the kept ID into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
