/*
 * Ties the error_rch layout, a RelativeLayout root with one white logo image, to a binding object;
 * inflate always finishes through bind.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class ErrorRchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView logoWhite;

  private ErrorRchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logoWhite) {
    this.rootView = rootView;
    this.logoWhite = logoWhite;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorRchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the manual addView below is the only attachment. With
    // attachToParent true, a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.error_rch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorRchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With only one required child, the block either returns the binding or falls through to the
    // error, which then always names logo_white.
    missingId: {
      id = R.id.logo_white;
      ImageView logoWhite = ViewBindings.findChildViewById(rootView, id);
      if (logoWhite == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; another type fails this cast even though the logo was
      // found.
      return new ErrorRchBinding((RelativeLayout) rootView, logoWhite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
