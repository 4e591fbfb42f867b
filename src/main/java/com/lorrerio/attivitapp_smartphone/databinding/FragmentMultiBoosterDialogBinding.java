/*
 * Ties the fragment_multi_booster_dialog layout, a CardView with a back image and a RecyclerView,
 * to typed fields. Both inflate paths return through bind, which fails on the first child it
 * cannot find.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class FragmentMultiBoosterDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView buttonBack;

  /**
   * The list widget is exposed bare; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView multiBoosterRecycler;

  private FragmentMultiBoosterDialogBinding(@NonNull CardView rootView,
      @NonNull ImageView buttonBack, @NonNull RecyclerView multiBoosterRecycler) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.multiBoosterRecycler = multiBoosterRecycler;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultiBoosterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMultiBoosterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so a non-null parent only shapes layout params. Only when
    // attachToParent is also true does addView attach the root.
    View root = inflater.inflate(R.layout.fragment_multi_booster_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultiBoosterDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // button_back is looked up as an ImageView here. The same id name is bound as a LinearLayout
      // in the offline search rch layout, so each binding's type fits only its own layout.
      id = R.id.button_back;
      ImageView buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.multi_booster_recycler;
      RecyclerView multiBoosterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (multiBoosterRecycler == null) {
        break missingId;
      }

      // The root must itself be a CardView or this cast throws.
      return new FragmentMultiBoosterDialogBinding((CardView) rootView, buttonBack,
          multiBoosterRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
