/*
 * Holds typed references to the twelve views of the activity_new_on_boarding layout, whose root is
 * a ConstraintLayout, so callers reach them without their own lookups. Callers either inflate the
 * layout through one of the inflate overloads, which end in bind, or pass an already inflated root
 * straight to bind. bind looks each view up by ID and either returns a complete binding or throws,
 * so every public field is set exactly once and is non-null afterwards.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lorrerio.restlibrary.R;

public final class ActivityNewOnBoardingBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind stores the view it was given here after casting it to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout authFailureBanner;

  @NonNull
  public final TextView authFailureBannerText;

  @NonNull
  public final AppCompatButton buttonWifi;

  @NonNull
  public final LinearLayout exit;

  @NonNull
  public final ImageView imageError;

  @NonNull
  public final LinearLayout nointernet;

  @NonNull
  public final ImageView onboardingCompletationBackground;

  /**
   * Typed as a plain View, so bind accepts a view of any class under this ID.
   */
  @NonNull
  public final View onboardingCompletationBackgroundOverlay;

  @NonNull
  public final ProgressBar onboardingProgressbar;

  @NonNull
  public final TextView textNoWifiDesc;

  @NonNull
  public final TextView textNoWifiTitle;

  @NonNull
  public final ViewPager2 viewPagerOnboarding;

  /**
   * Private, so an instance exists only after bind found every view; it only stores the arguments
   * in the final fields.
   */
  private ActivityNewOnBoardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout authFailureBanner, @NonNull TextView authFailureBannerText,
      @NonNull AppCompatButton buttonWifi, @NonNull LinearLayout exit, @NonNull ImageView imageError,
      @NonNull LinearLayout nointernet, @NonNull ImageView onboardingCompletationBackground,
      @NonNull View onboardingCompletationBackgroundOverlay,
      @NonNull ProgressBar onboardingProgressbar, @NonNull TextView textNoWifiDesc,
      @NonNull TextView textNoWifiTitle, @NonNull ViewPager2 viewPagerOnboarding) {
    this.rootView = rootView;
    this.authFailureBanner = authFailureBanner;
    this.authFailureBannerText = authFailureBannerText;
    this.buttonWifi = buttonWifi;
    this.exit = exit;
    this.imageError = imageError;
    this.nointernet = nointernet;
    this.onboardingCompletationBackground = onboardingCompletationBackground;
    this.onboardingCompletationBackgroundOverlay = onboardingCompletationBackgroundOverlay;
    this.onboardingProgressbar = onboardingProgressbar;
    this.textNoWifiDesc = textNoWifiDesc;
    this.textNoWifiTitle = textNoWifiTitle;
    this.viewPagerOnboarding = viewPagerOnboarding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that was passed to bind, which is the view a caller would set as its
    // content.
    return rootView;
  }

  @NonNull
  public static ActivityNewOnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build layout params for the root; attaching is done
    // by hand below, so the root is added at most once and the inflated view, not the parent, is
    // what bind receives.
    View root = inflater.inflate(R.layout.activity_new_on_boarding, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent fails here with a NullPointerException before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewOnBoardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching; on the first null the break leaves this
    // block with id still naming that view, so the error below reports exactly the first missing
    // one. Example: if button_wifi is absent, the banner and its text are found, id is set to
    // R.id.button_wifi, the break fires and the nine later lookups never run.
    missingId: {
      id = R.id.auth_failure_banner;
      LinearLayout authFailureBanner = ViewBindings.findChildViewById(rootView, id);
      if (authFailureBanner == null) {
        break missingId;
      }

      id = R.id.auth_failure_banner_text;
      TextView authFailureBannerText = ViewBindings.findChildViewById(rootView, id);
      if (authFailureBannerText == null) {
        break missingId;
      }

      id = R.id.button_wifi;
      AppCompatButton buttonWifi = ViewBindings.findChildViewById(rootView, id);
      if (buttonWifi == null) {
        break missingId;
      }

      id = R.id.exit;
      LinearLayout exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.image_error;
      ImageView imageError = ViewBindings.findChildViewById(rootView, id);
      if (imageError == null) {
        break missingId;
      }

      id = R.id.nointernet;
      LinearLayout nointernet = ViewBindings.findChildViewById(rootView, id);
      if (nointernet == null) {
        break missingId;
      }

      id = R.id.onboarding_completation_background;
      ImageView onboardingCompletationBackground = ViewBindings.findChildViewById(rootView, id);
      if (onboardingCompletationBackground == null) {
        break missingId;
      }

      id = R.id.onboarding_completation_background_overlay;
      View onboardingCompletationBackgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (onboardingCompletationBackgroundOverlay == null) {
        break missingId;
      }

      id = R.id.onboarding_progressbar;
      ProgressBar onboardingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (onboardingProgressbar == null) {
        break missingId;
      }

      id = R.id.text_no_wifi_desc;
      TextView textNoWifiDesc = ViewBindings.findChildViewById(rootView, id);
      if (textNoWifiDesc == null) {
        break missingId;
      }

      id = R.id.text_no_wifi_title;
      TextView textNoWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNoWifiTitle == null) {
        break missingId;
      }

      id = R.id.view_pager_onboarding;
      ViewPager2 viewPagerOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerOnboarding == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast assumes the layout's root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityNewOnBoardingBinding((ConstraintLayout) rootView, authFailureBanner,
          authFailureBannerText, buttonWifi, exit, imageError, nointernet,
          onboardingCompletationBackground, onboardingCompletationBackgroundOverlay,
          onboardingProgressbar, textNoWifiDesc, textNoWifiTitle, viewPagerOnboarding);
    }
    // Turns the numeric ID kept from the failed lookup into its resource name, giving a readable
    // message; this work happens only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
