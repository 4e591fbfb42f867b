/*
 * Binds the activity_wait layout. inflate loads it, and bind fetches seven required children by
 * ID, three buttons, two linear layouts and two text views, then builds the holder. Each lookup
 * sets id before searching, so when a view is missing the block is left at once, no later lookup
 * runs, and a NullPointerException names that ID.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

@SuppressWarnings("all")
public final class ActivityWaitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonReceipt;

  @NonNull
  public final AppCompatButton buttonSettings;

  @NonNull
  public final AppCompatButton buttonSupport;

  @NonNull
  public final LinearLayout contentLayoutError;

  @NonNull
  public final LinearLayout headerLayoutError;

  @NonNull
  public final AppCompatTextView textStatus;

  @NonNull
  public final TextView textStatusDescription;

  /**
   * Private: callers obtain instances through inflate or bind, which pass views only after all
   * lookups succeed.
   */
  private ActivityWaitBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonReceipt, @NonNull AppCompatButton buttonSettings,
      @NonNull AppCompatButton buttonSupport, @NonNull LinearLayout contentLayoutError,
      @NonNull LinearLayout headerLayoutError, @NonNull AppCompatTextView textStatus,
      @NonNull TextView textStatusDescription) {
    this.rootView = rootView;
    this.buttonReceipt = buttonReceipt;
    this.buttonSettings = buttonSettings;
    this.buttonSupport = buttonSupport;
    this.contentLayoutError = contentLayoutError;
    this.headerLayoutError = headerLayoutError;
    this.textStatus = textStatus;
    this.textStatusDescription = textStatusDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWaitBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; parent is used for layout parameters only,
    // and attaching, if requested, happens next.
    View root = inflater.inflate(R.layout.activity_wait, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWaitBinding bind(@NonNull View rootView) {
    int id;
    // Acts as a single failure exit: a break leaves the block with id holding the ID that failed.
    missingId: {
      id = R.id.buttonReceipt;
      AppCompatButton buttonReceipt = ViewBindings.findChildViewById(rootView, id);
      if (buttonReceipt == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      AppCompatButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.buttonSupport;
      AppCompatButton buttonSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonSupport == null) {
        break missingId;
      }

      id = R.id.content_layout_error;
      LinearLayout contentLayoutError = ViewBindings.findChildViewById(rootView, id);
      if (contentLayoutError == null) {
        break missingId;
      }

      id = R.id.header_layout_error;
      LinearLayout headerLayoutError = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutError == null) {
        break missingId;
      }

      id = R.id.textStatus;
      AppCompatTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      // Last lookup; a missing textStatusDescription breaks out with id equal to
      // R.id.textStatusDescription, and the message ends with that name.
      id = R.id.textStatusDescription;
      TextView textStatusDescription = ViewBindings.findChildViewById(rootView, id);
      if (textStatusDescription == null) {
        break missingId;
      }

      // All seven views were found; the cast still needs the layout root to be a RelativeLayout.
      return new ActivityWaitBinding((RelativeLayout) rootView, buttonReceipt, buttonSettings,
          buttonSupport, contentLayoutError, headerLayoutError, textStatus, textStatusDescription);
    }
    // Reached only via break; the numeric id is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
