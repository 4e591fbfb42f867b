/*
 * Ties the dialog_wallet_update layout to typed final fields: cancel and OK buttons, an image, a
 * text, an inner LinearLayout and the CardView root, which is exposed twice, as getRoot and as
 * updateCard. Both inflate methods funnel into bind, which resolves the children in order and
 * throws on the first missing one, naming its id.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class DialogWalletUpdateBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton okButton;

  /**
   * Holds the same object as rootView; no separate child lookup is made for it.
   */
  @NonNull
  public final CardView updateCard;

  @NonNull
  public final ImageView updateImage;

  @NonNull
  public final LinearLayout updateLayout;

  @NonNull
  public final TextView updateText;

  private DialogWalletUpdateBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton okButton,
      @NonNull CardView updateCard, @NonNull ImageView updateImage,
      @NonNull LinearLayout updateLayout, @NonNull TextView updateText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.updateCard = updateCard;
    this.updateImage = updateImage;
    this.updateLayout = updateLayout;
    this.updateText = updateText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWalletUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no container layout params, leaving the caller to add it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWalletUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wallet_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWalletUpdateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Id checks run in the order the fields are declared, and id always holds the last attempted
    // lookup. So if both update_image and update_text are missing, only update_image is reported.
    missingId: {
      id = R.id.cancel_button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ok_button;
      AppCompatButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // No lookup or null check here, because the update card is the root itself. This cast, like
      // the one below, throws ClassCastException if the root is not a CardView.
      CardView updateCard = (CardView) rootView;

      id = R.id.update_image;
      ImageView updateImage = ViewBindings.findChildViewById(rootView, id);
      if (updateImage == null) {
        break missingId;
      }

      id = R.id.update_layout;
      LinearLayout updateLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateLayout == null) {
        break missingId;
      }

      id = R.id.update_text;
      TextView updateText = ViewBindings.findChildViewById(rootView, id);
      if (updateText == null) {
        break missingId;
      }

      return new DialogWalletUpdateBinding((CardView) rootView, cancelButton, okButton, updateCard,
          updateImage, updateLayout, updateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
