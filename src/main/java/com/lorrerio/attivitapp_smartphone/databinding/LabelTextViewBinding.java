/*
 * Wraps a layout whose root is itself the single TextView exposed as userLabel, so no child lookup
 * is needed and bind only checks for null and casts.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrerio.attivitapp_smartphone.R;

public final class LabelTextViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView userLabel;

  /**
   * rootView and userLabel receive the same object from bind, so getRoot() and userLabel are one
   * view.
   */
  private LabelTextViewBinding(@NonNull TextView rootView, @NonNull TextView userLabel) {
    this.rootView = rootView;
    this.userLabel = userLabel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.label_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelTextViewBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail with the message rootView before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is not a container here; a root that is not a TextView makes this cast throw
    // ClassCastException.
    TextView userLabel = (TextView) rootView;

    return new LabelTextViewBinding((TextView) rootView, userLabel);
  }
}
