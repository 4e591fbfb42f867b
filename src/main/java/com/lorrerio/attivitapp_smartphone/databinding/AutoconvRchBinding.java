/*
 * Binds the autoconv_rch layout, whose root must be a CardView holding one TextView under
 * autoconv_text; both inflate overloads end in bind, the only path to an instance, which throws if
 * that text view is missing.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class AutoconvRchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView autoconvText;

  private AutoconvRchBinding(@NonNull CardView rootView, @NonNull TextView autoconvText) {
    this.rootView = rootView;
    this.autoconvText = autoconvText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoconvRchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoconvRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root; when attaching is
    // requested, addView does it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.autoconv_rch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoconvRchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.autoconv_text;
      TextView autoconvText = ViewBindings.findChildViewById(rootView, id);
      if (autoconvText == null) {
        break missingId;
      }

      return new AutoconvRchBinding((CardView) rootView, autoconvText);
    }
    // With only one lookup, autoconv_text is the only id that can reach this point and be named in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
