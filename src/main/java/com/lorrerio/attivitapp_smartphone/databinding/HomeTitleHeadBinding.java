/*
 * Holds typed references to the image, the two texts and the inner LinearLayout of the
 * home_title_head layout, with a RelativeLayout as root. Inflation through either inflate overload
 * leads into bind, which checks the four children in a fixed order and builds the object only when
 * all exist. If a child is absent, bind throws a NullPointerException that names the first id that
 * failed, so the message reflects the lookup order rather than every missing view.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class HomeTitleHeadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgTitle;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final LinearLayout titleL;

  /**
   * Reachable only from bind, so a constructed binding always has all four children found.
   */
  private HomeTitleHeadBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgTitle,
      @NonNull TextView textDescription, @NonNull TextView textTitle,
      @NonNull LinearLayout titleL) {
    this.rootView = rootView;
    this.imgTitle = imgTitle;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
    this.titleL = titleL;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTitleHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTitleHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attaching is done by hand just below,
    // which is why parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.home_title_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTitleHeadBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Children are checked in the order imgTitle, textDescription, textTitle, titleL; if both
    // textTitle and titleL were missing, the error names textTitle.
    missingId: {
      id = R.id.imgTitle;
      ImageView imgTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTitle == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.titleL;
      LinearLayout titleL = ViewBindings.findChildViewById(rootView, id);
      if (titleL == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException rather than the
      // missing-view error.
      return new HomeTitleHeadBinding((RelativeLayout) rootView, imgTitle, textDescription,
          textTitle, titleL);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
