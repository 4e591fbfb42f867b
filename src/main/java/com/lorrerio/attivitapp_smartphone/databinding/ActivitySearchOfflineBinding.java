/*
 * Binds the activity_search_offline layout, whose root is a FrameLayout that is also the only
 * bound view.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrerio.attivitapp_smartphone.R;

@SuppressWarnings("all")
public final class ActivitySearchOfflineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same object as rootView; bind sets both fields from the one root view.
   */
  @NonNull
  public final FrameLayout searchOfflineFragment;

  private ActivitySearchOfflineBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout searchOfflineFragment) {
    this.rootView = rootView;
    this.searchOfflineFragment = searchOfflineFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_search_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchOfflineBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts below and be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no lookup by ID: the root view is cast directly, so the layout root must be a
    // FrameLayout or a ClassCastException is thrown.
    FrameLayout searchOfflineFragment = (FrameLayout) rootView;

    return new ActivitySearchOfflineBinding((FrameLayout) rootView, searchOfflineFragment);
  }
}
