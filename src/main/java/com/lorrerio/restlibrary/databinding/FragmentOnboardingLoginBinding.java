/*
 * Holds typed references to the six views of the fragment_onboarding_login layout under a
 * LinearLayout root: a Material TextInputEditText, a nested LinearLayout, three text views and a
 * button. inflate builds the layout and passes its root to bind, and bind finds each ID in order.
 * It returns a binding only when all six are present, otherwise it throws naming the first missing
 * ID, so callers never see a partly filled binding.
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

import com.google.android.material.textfield.TextInputEditText;
import com.lorrerio.restlibrary.R;

public final class FragmentOnboardingLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText editTextEmailOnboarding;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final TextView loginOnboardingDesc;

  @NonNull
  public final TextView loginOnboardingErr;

  @NonNull
  public final AppCompatTextView loginOnboardingTitle;

  @NonNull
  public final AppCompatButton onboardingLogin;

  /**
   * Private, so instances come only from bind once all six views were found; it only assigns the
   * final fields.
   */
  private FragmentOnboardingLoginBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText editTextEmailOnboarding, @NonNull LinearLayout loginLayout,
      @NonNull TextView loginOnboardingDesc, @NonNull TextView loginOnboardingErr,
      @NonNull AppCompatTextView loginOnboardingTitle, @NonNull AppCompatButton onboardingLogin) {
    this.rootView = rootView;
    this.editTextEmailOnboarding = editTextEmailOnboarding;
    this.loginLayout = loginLayout;
    this.loginOnboardingDesc = loginOnboardingDesc;
    this.loginOnboardingErr = loginOnboardingErr;
    this.loginOnboardingTitle = loginOnboardingTitle;
    this.onboardingLogin = onboardingLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params only and never lets the inflater attach, so the attach
    // below is the only place the root joins the parent.
    View root = inflater.inflate(R.layout.fragment_onboarding_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the freshly inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its ID in id before the search, so a break leaves the failing ID for the
    // message below. Example: with login_onboarding_err missing, the email field, login_layout and
    // the description are found, and login_onboarding_title and onboarding_login are never
    // searched.
    missingId: {
      id = R.id.edit_text_email_onboarding;
      TextInputEditText editTextEmailOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (editTextEmailOnboarding == null) {
        break missingId;
      }

      id = R.id.login_layout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.login_onboarding_desc;
      TextView loginOnboardingDesc = ViewBindings.findChildViewById(rootView, id);
      if (loginOnboardingDesc == null) {
        break missingId;
      }

      id = R.id.login_onboarding_err;
      TextView loginOnboardingErr = ViewBindings.findChildViewById(rootView, id);
      if (loginOnboardingErr == null) {
        break missingId;
      }

      id = R.id.login_onboarding_title;
      AppCompatTextView loginOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (loginOnboardingTitle == null) {
        break missingId;
      }

      id = R.id.onboarding_login;
      AppCompatButton onboardingLogin = ViewBindings.findChildViewById(rootView, id);
      if (onboardingLogin == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded; the cast requires the layout's root to be a
      // LinearLayout.
      return new FragmentOnboardingLoginBinding((LinearLayout) rootView, editTextEmailOnboarding,
          loginLayout, loginOnboardingDesc, loginOnboardingErr, loginOnboardingTitle,
          onboardingLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, not
    // returned as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
