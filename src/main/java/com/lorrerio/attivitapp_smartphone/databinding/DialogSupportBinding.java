/*
 * Ties the dialog_support layout, a LinearLayout with an OK button, email and phone buttons and a
 * round image, to typed final fields. Either inflate method inflates the layout and hands the root
 * to bind, which looks up the four children in a fixed order and stops at the first one absent.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class DialogSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  public final AppCompatButton supportEmail;

  @NonNull
  public final CircleImageView supportImage;

  @NonNull
  public final AppCompatButton supportPhone;

  private DialogSupportBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton okButton,
      @NonNull AppCompatButton supportEmail, @NonNull CircleImageView supportImage,
      @NonNull AppCompatButton supportPhone) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.supportEmail = supportEmail;
    this.supportImage = supportImage;
    this.supportPhone = supportPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root gets no layout params from a container and comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSupportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.okButton;
      AppCompatButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.support_email;
      AppCompatButton supportEmail = ViewBindings.findChildViewById(rootView, id);
      if (supportEmail == null) {
        break missingId;
      }

      id = R.id.support_image;
      // The image view is a CircleImageView from a library. If the layout declares a different
      // class under this id, the assignment fails with ClassCastException rather than yielding
      // null.
      CircleImageView supportImage = ViewBindings.findChildViewById(rootView, id);
      if (supportImage == null) {
        break missingId;
      }

      id = R.id.support_phone;
      AppCompatButton supportPhone = ViewBindings.findChildViewById(rootView, id);
      if (supportPhone == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayout, so binding a root of another type throws
      // ClassCastException even when every child is present.
      return new DialogSupportBinding((LinearLayout) rootView, okButton, supportEmail, supportImage,
          supportPhone);
    }
    // getResourceName gives the full name in package:type/entry form. The message is therefore the
    // fixed prefix followed by a name ending in id/support_email or whichever id was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
