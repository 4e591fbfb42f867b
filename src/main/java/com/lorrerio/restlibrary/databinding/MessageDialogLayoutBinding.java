/*
 * Holds typed references to the root LinearLayout of message_dialog_layout and three of its
 * children: the message TextView, the progressUpdate bar and the lorrerio_loader image. Both
 * inflate overloads inflate the resource and hand the view to bind. bind looks up each child by id
 * and either builds the binding or throws, naming the first id it could not find.
 */
package com.lorrerio.restlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.restlibrary.R;

public final class MessageDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ProgressBar progressUpdate;

  @NonNull
  public final ImageView lorrerioLoader;

  private MessageDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull ProgressBar progressUpdate, @NonNull ImageView lorrerioLoader) {
    this.rootView = rootView;
    this.message = message;
    this.progressUpdate = progressUpdate;
    this.lorrerioLoader = lorrerioLoader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. With attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.message_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id set to
    // the missing view's id. The block is left through return only when all three views exist.
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progressUpdate;
      ProgressBar progressUpdate = ViewBindings.findChildViewById(rootView, id);
      if (progressUpdate == null) {
        break missingId;
      }

      id = R.id.lorrerio_loader;
      ImageView lorrerioLoader = ViewBindings.findChildViewById(rootView, id);
      if (lorrerioLoader == null) {
        break missingId;
      }

      return new MessageDialogLayoutBinding((LinearLayout) rootView, message, progressUpdate,
          lorrerioLoader);
    }
    // Converts the failing numeric id into its full resource name, so the exception text says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
