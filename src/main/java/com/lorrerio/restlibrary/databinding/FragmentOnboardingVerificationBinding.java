/*
 * Wraps the fragment_onboarding_verification layout, whose root is a ScrollView. It exposes six
 * TextInputEditText fields numbered 1 to 6, two AppCompatButtons, a ProgressBar and three text
 * views. Both inflate overloads end in bind, the only caller of the private constructor, which
 * looks up all twelve children in order and throws with the resource name of the first one it
 * cannot find. The fields are final and set once, so a binding always refers to the views of the
 * single layout instance it was built from.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrerio.restlibrary.R;

public final class FragmentOnboardingVerificationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The six edit fields are separate views with ids edit_text_otp_1 through edit_text_otp_6.
   * Nothing in this class links them to each other or reads their text.
   */
  @NonNull
  public final TextInputEditText editTextOtp1;

  @NonNull
  public final TextInputEditText editTextOtp2;

  @NonNull
  public final TextInputEditText editTextOtp3;

  @NonNull
  public final TextInputEditText editTextOtp4;

  @NonNull
  public final TextInputEditText editTextOtp5;

  @NonNull
  public final TextInputEditText editTextOtp6;

  @NonNull
  public final AppCompatButton onboardingVerificationResend;

  /**
   * The ProgressBar and both buttons are required; a layout without any one of them cannot be
   * bound, and bind throws.
   */
  @NonNull
  public final ProgressBar onboardingVerificationResendProgress;

  @NonNull
  public final AppCompatButton onboardingVerificationScanQr;

  @NonNull
  public final TextView verificationOnboardingDesc;

  /**
   * verificationOnboardingErr is a plain TextView like the description, and only the title is an
   * AppCompatTextView. The declared types must stay in step with the classes used in the layout.
   */
  @NonNull
  public final TextView verificationOnboardingErr;

  @NonNull
  public final AppCompatTextView verificationOnboardingTitle;

  /**
   * Private; bind passes in the cast root together with its twelve lookups, each already checked
   * for null.
   */
  private FragmentOnboardingVerificationBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText editTextOtp1, @NonNull TextInputEditText editTextOtp2,
      @NonNull TextInputEditText editTextOtp3, @NonNull TextInputEditText editTextOtp4,
      @NonNull TextInputEditText editTextOtp5, @NonNull TextInputEditText editTextOtp6,
      @NonNull AppCompatButton onboardingVerificationResend,
      @NonNull ProgressBar onboardingVerificationResendProgress,
      @NonNull AppCompatButton onboardingVerificationScanQr,
      @NonNull TextView verificationOnboardingDesc, @NonNull TextView verificationOnboardingErr,
      @NonNull AppCompatTextView verificationOnboardingTitle) {
    this.rootView = rootView;
    this.editTextOtp1 = editTextOtp1;
    this.editTextOtp2 = editTextOtp2;
    this.editTextOtp3 = editTextOtp3;
    this.editTextOtp4 = editTextOtp4;
    this.editTextOtp5 = editTextOtp5;
    this.editTextOtp6 = editTextOtp6;
    this.onboardingVerificationResend = onboardingVerificationResend;
    this.onboardingVerificationResendProgress = onboardingVerificationResendProgress;
    this.onboardingVerificationScanQr = onboardingVerificationScanQr;
    this.verificationOnboardingDesc = verificationOnboardingDesc;
    this.verificationOnboardingErr = verificationOnboardingErr;
    this.verificationOnboardingTitle = verificationOnboardingTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes produce no LayoutParams; the
    // three-argument form applies them when a container is available.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, even when attachment is wanted, so this call returns the
    // ScrollView rather than parent; addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_onboarding_verification, parent, false);
    // Asking for attachment with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingVerificationBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // Lookups follow the field order. If edit_text_otp_3 and edit_text_otp_5 are both absent,
      // bind stops at the third field and the message names only edit_text_otp_3.
      id = R.id.edit_text_otp_1;
      TextInputEditText editTextOtp1 = ViewBindings.findChildViewById(rootView, id);
      if (editTextOtp1 == null) {
        break missingId;
      }

      id = R.id.edit_text_otp_2;
      TextInputEditText editTextOtp2 = ViewBindings.findChildViewById(rootView, id);
      if (editTextOtp2 == null) {
        break missingId;
      }

      id = R.id.edit_text_otp_3;
      TextInputEditText editTextOtp3 = ViewBindings.findChildViewById(rootView, id);
      if (editTextOtp3 == null) {
        break missingId;
      }

      id = R.id.edit_text_otp_4;
      TextInputEditText editTextOtp4 = ViewBindings.findChildViewById(rootView, id);
      if (editTextOtp4 == null) {
        break missingId;
      }

      id = R.id.edit_text_otp_5;
      TextInputEditText editTextOtp5 = ViewBindings.findChildViewById(rootView, id);
      if (editTextOtp5 == null) {
        break missingId;
      }

      id = R.id.edit_text_otp_6;
      TextInputEditText editTextOtp6 = ViewBindings.findChildViewById(rootView, id);
      if (editTextOtp6 == null) {
        break missingId;
      }

      id = R.id.onboarding_verification_resend;
      AppCompatButton onboardingVerificationResend = ViewBindings.findChildViewById(rootView, id);
      if (onboardingVerificationResend == null) {
        break missingId;
      }

      id = R.id.onboarding_verification_resend_progress;
      ProgressBar onboardingVerificationResendProgress = ViewBindings.findChildViewById(rootView, id);
      if (onboardingVerificationResendProgress == null) {
        break missingId;
      }

      id = R.id.onboarding_verification_scan_qr;
      AppCompatButton onboardingVerificationScanQr = ViewBindings.findChildViewById(rootView, id);
      if (onboardingVerificationScanQr == null) {
        break missingId;
      }

      id = R.id.verification_onboarding_desc;
      TextView verificationOnboardingDesc = ViewBindings.findChildViewById(rootView, id);
      if (verificationOnboardingDesc == null) {
        break missingId;
      }

      id = R.id.verification_onboarding_err;
      TextView verificationOnboardingErr = ViewBindings.findChildViewById(rootView, id);
      if (verificationOnboardingErr == null) {
        break missingId;
      }

      id = R.id.verification_onboarding_title;
      AppCompatTextView verificationOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (verificationOnboardingTitle == null) {
        break missingId;
      }

      // Every variable passed here was checked for null above; rootView must be a ScrollView, or
      // this cast throws ClassCastException.
      return new FragmentOnboardingVerificationBinding((ScrollView) rootView, editTextOtp1,
          editTextOtp2, editTextOtp3, editTextOtp4, editTextOtp5, editTextOtp6,
          onboardingVerificationResend, onboardingVerificationResendProgress,
          onboardingVerificationScanQr, verificationOnboardingDesc, verificationOnboardingErr,
          verificationOnboardingTitle);
    }
    // id keeps the value from the failed lookup, and getResourceName turns it into the full
    // package:type/entry name that goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
