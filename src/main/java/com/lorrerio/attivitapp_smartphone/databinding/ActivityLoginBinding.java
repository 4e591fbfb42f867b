/*
 * Binds the activity_login layout to typed fields. inflate loads the layout, and bind looks up its
 * ten required child views by ID in a fixed order and passes them to the private constructor. The
 * lookups stop at the first ID with no matching view and raise a NullPointerException carrying
 * that ID's resource name, so a partly filled binding is never returned.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

@SuppressWarnings("all")
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; it is private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout airplaneWarning;

  @NonNull
  public final AppCompatButton ctaWifi;

  @NonNull
  public final TextView delayText;

  @NonNull
  public final LinearLayout login;

  @NonNull
  public final AppCompatEditText loginEdittext;

  @NonNull
  public final LinearLayout loginFailed;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final AppCompatButton ok;

  @NonNull
  public final ImageView progressLorrerio;

  @NonNull
  public final TextView version;

  /**
   * Arguments follow the field order; bind supplies them only after every lookup has succeeded.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout airplaneWarning, @NonNull AppCompatButton ctaWifi,
      @NonNull TextView delayText, @NonNull LinearLayout login,
      @NonNull AppCompatEditText loginEdittext, @NonNull LinearLayout loginFailed,
      @NonNull ImageView logo, @NonNull AppCompatButton ok, @NonNull ImageView progressLorrerio,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.airplaneWarning = airplaneWarning;
    this.ctaWifi = ctaWifi;
    this.delayText = delayText;
    this.login = login;
    this.loginEdittext = loginEdittext;
    this.loginFailed = loginFailed;
    this.logo = logo;
    this.ok = ok;
    this.progressLorrerio = progressLorrerio;
    this.version = version;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's XML layout parameters are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; when attaching is requested, the root is added by hand next, so
    // bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature, but it must be non-null here when attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below, skipping the
    // constructor call.
    missingId: {
      // Example: if the layout lacked airplane_warning, the block would be left here with id still
      // equal to R.id.airplane_warning, and the exception message would end with that resource
      // name.
      id = R.id.airplane_warning;
      LinearLayout airplaneWarning = ViewBindings.findChildViewById(rootView, id);
      if (airplaneWarning == null) {
        break missingId;
      }

      id = R.id.cta_wifi;
      AppCompatButton ctaWifi = ViewBindings.findChildViewById(rootView, id);
      if (ctaWifi == null) {
        break missingId;
      }

      id = R.id.delay_text;
      TextView delayText = ViewBindings.findChildViewById(rootView, id);
      if (delayText == null) {
        break missingId;
      }

      id = R.id.login;
      LinearLayout login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_edittext;
      AppCompatEditText loginEdittext = ViewBindings.findChildViewById(rootView, id);
      if (loginEdittext == null) {
        break missingId;
      }

      id = R.id.login_failed;
      LinearLayout loginFailed = ViewBindings.findChildViewById(rootView, id);
      if (loginFailed == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.progress_lorrerio;
      ImageView progressLorrerio = ViewBindings.findChildViewById(rootView, id);
      if (progressLorrerio == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Casting rootView needs the layout root to be a RelativeLayout; otherwise
      // ClassCastException is thrown here even though all children were found.
      return new ActivityLoginBinding((RelativeLayout) rootView, airplaneWarning, ctaWifi,
          delayText, login, loginEdittext, loginFailed, logo, ok, progressLorrerio, version);
    }
    // Runs only after a break; getResourceName turns the numeric id into the readable name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
