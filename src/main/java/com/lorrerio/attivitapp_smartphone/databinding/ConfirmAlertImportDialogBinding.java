/*
 * Binds the confirm_alert_import_dialog layout, a CardView root holding two AppCompatButton views,
 * btn_dialog_cancel and btn_dialog_ok, and a TextView, dialog_confirm_textview. Both inflate
 * overloads end in bind, which looks up the three children in order. It either returns a binding
 * with every field set or throws for the first id it cannot find.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class ConfirmAlertImportDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton btnDialogCancel;

  @NonNull
  public final AppCompatButton btnDialogOk;

  @NonNull
  public final TextView dialogConfirmTextview;

  private ConfirmAlertImportDialogBinding(@NonNull CardView rootView,
      @NonNull AppCompatButton btnDialogCancel, @NonNull AppCompatButton btnDialogOk,
      @NonNull TextView dialogConfirmTextview) {
    this.rootView = rootView;
    this.btnDialogCancel = btnDialogCancel;
    this.btnDialogOk = btnDialogOk;
    this.dialogConfirmTextview = dialogConfirmTextview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmAlertImportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmAlertImportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.confirm_alert_import_dialog, parent, false);
    // Needs a non-null parent when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmAlertImportDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the id that failed; if
    // btn_dialog_cancel is absent, the message names that id even when the other two are also
    // missing.
    int id;
    missingId: {
      id = R.id.btn_dialog_cancel;
      AppCompatButton btnDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogCancel == null) {
        break missingId;
      }

      id = R.id.btn_dialog_ok;
      AppCompatButton btnDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogOk == null) {
        break missingId;
      }

      id = R.id.dialog_confirm_textview;
      TextView dialogConfirmTextview = ViewBindings.findChildViewById(rootView, id);
      if (dialogConfirmTextview == null) {
        break missingId;
      }

      // The CardView cast runs only after all three children are found, so a wrong root type shows
      // up as a ClassCastException, not as a missing-id error.
      return new ConfirmAlertImportDialogBinding((CardView) rootView, btnDialogCancel, btnDialogOk,
          dialogConfirmTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
