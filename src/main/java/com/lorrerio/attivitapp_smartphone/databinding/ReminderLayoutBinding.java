/*
 * Gives typed access to the cancel control and title of the reminder_layout layout, rooted at a
 * CardView. Both inflate overloads funnel the inflated root into bind, which finds
 * reminder_cancel_button and then reminder_title before creating the object. If either is absent,
 * bind throws a NullPointerException carrying the full resource name of the id it was looking for.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

public final class ReminderLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout reminderCancelButton;

  @NonNull
  public final TextView reminderTitle;

  /**
   * Called only from bind once both children are known to exist.
   */
  private ReminderLayoutBinding(@NonNull CardView rootView,
      @NonNull LinearLayout reminderCancelButton, @NonNull TextView reminderTitle) {
    this.rootView = rootView;
    this.reminderCancelButton = reminderCancelButton;
    this.reminderTitle = reminderTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReminderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReminderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; adding to it is done separately so bind gets
    // the layout root, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.reminder_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReminderLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // With both children missing, the message names reminder_cancel_button because it is checked
    // first.
    missingId: {
      id = R.id.reminder_cancel_button;
      LinearLayout reminderCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (reminderCancelButton == null) {
        break missingId;
      }

      id = R.id.reminder_title;
      TextView reminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (reminderTitle == null) {
        break missingId;
      }

      // A root that is not a CardView makes this cast throw ClassCastException.
      return new ReminderLayoutBinding((CardView) rootView, reminderCancelButton, reminderTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
