/*
 * Ties the fragment_search_user_offline layout to typed fields under a RelativeLayout root: a
 * search view inside its own container layout, a custom on-screen KeyboardView, a RecyclerView for
 * results, a progress bar and a layout for the no-user state. Both inflate methods pass the root
 * to bind. It looks up the six children in order and throws on the first absent one, so a returned
 * binding has every field set.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;
import com.lorrerio.restlibrary.view.KeyboardView;

public final class FragmentSearchUserOfflineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A custom view class. A layout that puts some other view type under keyboardView makes bind
   * throw ClassCastException at the lookup rather than the missing-view error.
   */
  @NonNull
  public final KeyboardView keyboardView;

  @NonNull
  public final LinearLayout noUserLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the AppCompat SearchView, not the framework android.widget one, so the layout must
   * declare that class for the lookup assignment to succeed.
   */
  @NonNull
  public final SearchView searchableView;

  @NonNull
  public final LinearLayout searchableViewLayout;

  private FragmentSearchUserOfflineBinding(@NonNull RelativeLayout rootView,
      @NonNull KeyboardView keyboardView, @NonNull LinearLayout noUserLayout,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull SearchView searchableView, @NonNull LinearLayout searchableViewLayout) {
    this.rootView = rootView;
    this.keyboardView = keyboardView;
    this.noUserLayout = noUserLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchableView = searchableView;
    this.searchableViewLayout = searchableViewLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchUserOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchUserOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent if one is given, but attachToRoot is false and attachment is
    // left to the flag. attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.fragment_search_user_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchUserOfflineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id tracks each lookup in turn, and the block exits on the first null. So a layout lacking
    // both progress_bar and recycler_view is reported only for progress_bar.
    missingId: {
      id = R.id.keyboardView;
      KeyboardView keyboardView = ViewBindings.findChildViewById(rootView, id);
      if (keyboardView == null) {
        break missingId;
      }

      id = R.id.no_user_layout;
      LinearLayout noUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (noUserLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchableView;
      SearchView searchableView = ViewBindings.findChildViewById(rootView, id);
      if (searchableView == null) {
        break missingId;
      }

      id = R.id.searchableView_layout;
      LinearLayout searchableViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchableViewLayout == null) {
        break missingId;
      }

      return new FragmentSearchUserOfflineBinding((RelativeLayout) rootView, keyboardView,
          noUserLayout, progressBar, recyclerView, searchableView, searchableViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
