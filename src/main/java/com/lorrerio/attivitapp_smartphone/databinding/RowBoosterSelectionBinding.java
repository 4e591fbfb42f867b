/*
 * Gives typed access to the checkbox, its LinearLayout and the text of the row_booster_selection
 * layout, rooted at a RelativeLayout. The inflate overloads and bind form one chain: inflation
 * yields the root, and bind looks up the three children by id in a fixed order. bind creates the
 * object only when every lookup finds a view; the first that does not is reported by resource name
 * in a NullPointerException.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class RowBoosterSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox extraCoinCheckbox;

  @NonNull
  public final LinearLayout extraCoinLayout;

  @NonNull
  public final TextView extraCoinText;

  /**
   * Private; each instance is produced by bind once all three lookups have succeeded.
   */
  private RowBoosterSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox extraCoinCheckbox, @NonNull LinearLayout extraCoinLayout,
      @NonNull TextView extraCoinText) {
    this.rootView = rootView;
    this.extraCoinCheckbox = extraCoinCheckbox;
    this.extraCoinLayout = extraCoinLayout;
    this.extraCoinText = extraCoinText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowBoosterSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row root has no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowBoosterSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps the returned view as the row root; the parent only shapes its layout
    // params, and must be non-null if attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.row_booster_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowBoosterSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Checked in the order extra_coin_checkbox, extra_coin_layout, extra_coin_text; the first
    // absent one is the id named in the thrown message.
    missingId: {
      id = R.id.extra_coin_checkbox;
      AppCompatCheckBox extraCoinCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinCheckbox == null) {
        break missingId;
      }

      id = R.id.extra_coin_layout;
      LinearLayout extraCoinLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinLayout == null) {
        break missingId;
      }

      id = R.id.extra_coin_text;
      TextView extraCoinText = ViewBindings.findChildViewById(rootView, id);
      if (extraCoinText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new RowBoosterSelectionBinding((RelativeLayout) rootView, extraCoinCheckbox,
          extraCoinLayout, extraCoinText);
    }
    // The name comes from the root's resources in package:type/entry form, for example ending in
    // id/extra_coin_layout when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
