/*
 * Ties the fragment_search_user_offline_rch layout to typed fields under a ConstraintLayout root:
 * a back control, a search view and its container, a custom KeyboardView, a results RecyclerView,
 * a progress bar and a no-user layout. It has the same child ids as the offline search binding,
 * plus button_back, with a different root type. Both inflate methods finish in bind, which
 * requires all seven children and throws naming the first one it cannot find.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;
import com.lorrerio.restlibrary.view.KeyboardView;

public final class FragmentSearchUserOfflineRchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The back control is a LinearLayout here, so click handling attaches to a container, while the
   * multi booster layout binds button_back as an ImageView.
   */
  @NonNull
  public final LinearLayout buttonBack;

  @NonNull
  public final KeyboardView keyboardView;

  @NonNull
  public final LinearLayout noUserLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchableView;

  @NonNull
  public final LinearLayout searchableViewLayout;

  private FragmentSearchUserOfflineRchBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonBack, @NonNull KeyboardView keyboardView,
      @NonNull LinearLayout noUserLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SearchView searchableView,
      @NonNull LinearLayout searchableViewLayout) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.keyboardView = keyboardView;
    this.noUserLayout = noUserLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchableView = searchableView;
    this.searchableViewLayout = searchableViewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchUserOfflineRchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout attributes have no container to turn
    // them into layout params, and the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchUserOfflineRchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_user_offline_rch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchUserOfflineRchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // button_back is checked first, so a layout missing it is reported as button_back even if
    // later children such as keyboardView are also missing.
    missingId: {
      id = R.id.button_back;
      LinearLayout buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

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

      // searchableView and searchableView_layout are separate ids, the second resolving to a
      // LinearLayout; both must be present.
      id = R.id.searchableView_layout;
      LinearLayout searchableViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchableViewLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, so this binding cannot be reused on the
      // RelativeLayout root of the non-rch search layout.
      return new FragmentSearchUserOfflineRchBinding((ConstraintLayout) rootView, buttonBack,
          keyboardView, noUserLayout, progressBar, recyclerView, searchableView,
          searchableViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
