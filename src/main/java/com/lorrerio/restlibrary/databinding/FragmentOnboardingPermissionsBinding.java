/*
 * Inflates or wraps the fragment_onboarding_permissions layout and returns one object whose final
 * fields point at its named child views, so callers can reach each view without looking it up
 * themselves. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor. bind looks up every expected id in a fixed order, then either builds the object
 * with all 26 children or throws with the name of the first id it could not find. The object keeps
 * no state beyond these references, which are set once, and getRoot returns the same view that was
 * passed to bind.
 */
package com.lorrerio.restlibrary.databinding;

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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.restlibrary.R;

public final class FragmentOnboardingPermissionsBinding implements ViewBinding {
  /**
   * Root of the layout as passed to bind; it stays private and is exposed only through getRoot,
   * whose return type is narrowed from View to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Battery, camera, floating windows, location and notifications each get the same trio: an
   * AppCompatButton, a LinearLayout named after it and a TextView. The settings entry further down
   * repeats the trio but has no status image.
   */
  @NonNull
  public final AppCompatButton buttonGrantBattery;

  @NonNull
  public final LinearLayout buttonGrantBatteryLayout;

  @NonNull
  public final TextView buttonGrantBatteryTextview;

  @NonNull
  public final AppCompatButton buttonGrantCamera;

  @NonNull
  public final LinearLayout buttonGrantCameraLayout;

  @NonNull
  public final TextView buttonGrantCameraTextview;

  @NonNull
  public final AppCompatButton buttonGrantFloatingwindows;

  @NonNull
  public final LinearLayout buttonGrantFloatingwindowsLayout;

  @NonNull
  public final TextView buttonGrantFloatingwindowsTextview;

  @NonNull
  public final AppCompatButton buttonGrantLocation;

  @NonNull
  public final LinearLayout buttonGrantLocationLayout;

  @NonNull
  public final TextView buttonGrantLocationTextview;

  @NonNull
  public final AppCompatButton buttonGrantNotifications;

  @NonNull
  public final LinearLayout buttonGrantNotificationsLayout;

  @NonNull
  public final TextView buttonGrantNotificationsTextview;

  @NonNull
  public final AppCompatButton buttonSettings;

  @NonNull
  public final LinearLayout buttonSettingsLayout;

  @NonNull
  public final TextView buttonSettingsTextview;

  /**
   * There are five status ImageViews, one for each buttonGrant trio above and none for settings.
   */
  @NonNull
  public final ImageView imageBatteryStatus;

  @NonNull
  public final ImageView imageCameraStatus;

  @NonNull
  public final ImageView imageFloatingwindowsStatus;

  @NonNull
  public final ImageView imageLocationStatus;

  @NonNull
  public final ImageView imageNotificationsStatus;

  /**
   * The hint and the title are declared as AppCompatTextView, while the description is a plain
   * TextView; these declared types must match the classes used in the layout, or the lookup in
   * bind fails.
   */
  @NonNull
  public final AppCompatTextView onboardingPermissionHint;

  @NonNull
  public final TextView permissionOnboardingDesc;

  @NonNull
  public final AppCompatTextView permissionOnboardingTitle;

  /**
   * Private, so instances come only from bind, which checks each argument for null first; the
   * constructor stores the references without checking them.
   */
  private FragmentOnboardingPermissionsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonGrantBattery, @NonNull LinearLayout buttonGrantBatteryLayout,
      @NonNull TextView buttonGrantBatteryTextview, @NonNull AppCompatButton buttonGrantCamera,
      @NonNull LinearLayout buttonGrantCameraLayout, @NonNull TextView buttonGrantCameraTextview,
      @NonNull AppCompatButton buttonGrantFloatingwindows,
      @NonNull LinearLayout buttonGrantFloatingwindowsLayout,
      @NonNull TextView buttonGrantFloatingwindowsTextview,
      @NonNull AppCompatButton buttonGrantLocation, @NonNull LinearLayout buttonGrantLocationLayout,
      @NonNull TextView buttonGrantLocationTextview,
      @NonNull AppCompatButton buttonGrantNotifications,
      @NonNull LinearLayout buttonGrantNotificationsLayout,
      @NonNull TextView buttonGrantNotificationsTextview, @NonNull AppCompatButton buttonSettings,
      @NonNull LinearLayout buttonSettingsLayout, @NonNull TextView buttonSettingsTextview,
      @NonNull ImageView imageBatteryStatus, @NonNull ImageView imageCameraStatus,
      @NonNull ImageView imageFloatingwindowsStatus, @NonNull ImageView imageLocationStatus,
      @NonNull ImageView imageNotificationsStatus,
      @NonNull AppCompatTextView onboardingPermissionHint,
      @NonNull TextView permissionOnboardingDesc,
      @NonNull AppCompatTextView permissionOnboardingTitle) {
    // Parameters and assignments are in alphabetical order by field name. A new view therefore
    // goes in at the same place in the fields, the parameters, the assignments, the lookups in
    // bind and the final constructor call.
    this.rootView = rootView;
    this.buttonGrantBattery = buttonGrantBattery;
    this.buttonGrantBatteryLayout = buttonGrantBatteryLayout;
    this.buttonGrantBatteryTextview = buttonGrantBatteryTextview;
    this.buttonGrantCamera = buttonGrantCamera;
    this.buttonGrantCameraLayout = buttonGrantCameraLayout;
    this.buttonGrantCameraTextview = buttonGrantCameraTextview;
    this.buttonGrantFloatingwindows = buttonGrantFloatingwindows;
    this.buttonGrantFloatingwindowsLayout = buttonGrantFloatingwindowsLayout;
    this.buttonGrantFloatingwindowsTextview = buttonGrantFloatingwindowsTextview;
    this.buttonGrantLocation = buttonGrantLocation;
    this.buttonGrantLocationLayout = buttonGrantLocationLayout;
    this.buttonGrantLocationTextview = buttonGrantLocationTextview;
    this.buttonGrantNotifications = buttonGrantNotifications;
    this.buttonGrantNotificationsLayout = buttonGrantNotificationsLayout;
    this.buttonGrantNotificationsTextview = buttonGrantNotificationsTextview;
    this.buttonSettings = buttonSettings;
    this.buttonSettingsLayout = buttonSettingsLayout;
    this.buttonSettingsTextview = buttonSettingsTextview;
    this.imageBatteryStatus = imageBatteryStatus;
    this.imageCameraStatus = imageCameraStatus;
    this.imageFloatingwindowsStatus = imageFloatingwindowsStatus;
    this.imageLocationStatus = imageLocationStatus;
    this.imageNotificationsStatus = imageNotificationsStatus;
    this.onboardingPermissionHint = onboardingPermissionHint;
    this.permissionOnboardingDesc = permissionOnboardingDesc;
    this.permissionOnboardingTitle = permissionOnboardingTitle;
  }

  /**
   * Returns the object that bind received, cast once to RelativeLayout, so repeated calls return
   * one identical instance.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; with no parent, the inflater does
   * not turn the layout_ attributes on the root element into LayoutParams.
   */
  @NonNull
  public static FragmentOnboardingPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while asking the inflater not to attach lets it build LayoutParams that suit
    // parent and still return the inflated root itself. If attachment were requested here, the
    // inflater would return parent instead, which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.fragment_onboarding_permissions, parent, false);
    // Attaching by hand happens only after the params are set. A true attachToParent with a null
    // parent throws NullPointerException on addView, so callers that pass true must supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Confirms that rootView holds every required view and returns a binding over them. rootView
   * must itself be a RelativeLayout, because the constructor call casts it and any other class
   * throws ClassCastException.
   */
  @NonNull
  public static FragmentOnboardingPermissionsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id left in "id".
    int id;
    // The labelled block lets each failed lookup jump straight to the shared throw after it. The
    // success path is the return at the end of the block, so control reaches the code after the
    // block only when a lookup returned null.
    missingId: {
      // Lookups run in the same alphabetical order as the fields, so when several views are absent
      // only the first in this order is reported. For example, if button_grant_camera and
      // image_camera_status are both missing, the exception names only the camera button.
      id = R.id.button_grant_battery;
      // findChildViewById returns its result as the type of the variable it is assigned to. A view
      // found under this id but of a different class therefore fails with ClassCastException on
      // this assignment, not with the missing-view message.
      AppCompatButton buttonGrantBattery = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantBattery == null) {
        break missingId;
      }

      id = R.id.button_grant_battery_layout;
      LinearLayout buttonGrantBatteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantBatteryLayout == null) {
        break missingId;
      }

      id = R.id.button_grant_battery_textview;
      TextView buttonGrantBatteryTextview = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantBatteryTextview == null) {
        break missingId;
      }

      id = R.id.button_grant_camera;
      AppCompatButton buttonGrantCamera = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantCamera == null) {
        break missingId;
      }

      id = R.id.button_grant_camera_layout;
      LinearLayout buttonGrantCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantCameraLayout == null) {
        break missingId;
      }

      id = R.id.button_grant_camera_textview;
      TextView buttonGrantCameraTextview = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantCameraTextview == null) {
        break missingId;
      }

      id = R.id.button_grant_floatingwindows;
      AppCompatButton buttonGrantFloatingwindows = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantFloatingwindows == null) {
        break missingId;
      }

      id = R.id.button_grant_floatingwindows_layout;
      LinearLayout buttonGrantFloatingwindowsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantFloatingwindowsLayout == null) {
        break missingId;
      }

      id = R.id.button_grant_floatingwindows_textview;
      TextView buttonGrantFloatingwindowsTextview = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantFloatingwindowsTextview == null) {
        break missingId;
      }

      id = R.id.button_grant_location;
      AppCompatButton buttonGrantLocation = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantLocation == null) {
        break missingId;
      }

      id = R.id.button_grant_location_layout;
      LinearLayout buttonGrantLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantLocationLayout == null) {
        break missingId;
      }

      id = R.id.button_grant_location_textview;
      TextView buttonGrantLocationTextview = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantLocationTextview == null) {
        break missingId;
      }

      id = R.id.button_grant_notifications;
      AppCompatButton buttonGrantNotifications = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantNotifications == null) {
        break missingId;
      }

      id = R.id.button_grant_notifications_layout;
      LinearLayout buttonGrantNotificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantNotificationsLayout == null) {
        break missingId;
      }

      id = R.id.button_grant_notifications_textview;
      TextView buttonGrantNotificationsTextview = ViewBindings.findChildViewById(rootView, id);
      if (buttonGrantNotificationsTextview == null) {
        break missingId;
      }

      // The settings trio is looked up like the others and is just as required; a layout without
      // it cannot be bound.
      id = R.id.button_settings;
      AppCompatButton buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      id = R.id.button_settings_layout;
      LinearLayout buttonSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettingsLayout == null) {
        break missingId;
      }

      id = R.id.button_settings_textview;
      TextView buttonSettingsTextview = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettingsTextview == null) {
        break missingId;
      }

      // The five status images are also required; a missing one ends the block like any other
      // view.
      id = R.id.image_battery_status;
      ImageView imageBatteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageBatteryStatus == null) {
        break missingId;
      }

      id = R.id.image_camera_status;
      ImageView imageCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageCameraStatus == null) {
        break missingId;
      }

      id = R.id.image_floatingwindows_status;
      ImageView imageFloatingwindowsStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageFloatingwindowsStatus == null) {
        break missingId;
      }

      id = R.id.image_location_status;
      ImageView imageLocationStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageLocationStatus == null) {
        break missingId;
      }

      id = R.id.image_notifications_status;
      ImageView imageNotificationsStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageNotificationsStatus == null) {
        break missingId;
      }

      id = R.id.onboarding_permission_hint;
      AppCompatTextView onboardingPermissionHint = ViewBindings.findChildViewById(rootView, id);
      if (onboardingPermissionHint == null) {
        break missingId;
      }

      id = R.id.permission_onboarding_desc;
      TextView permissionOnboardingDesc = ViewBindings.findChildViewById(rootView, id);
      if (permissionOnboardingDesc == null) {
        break missingId;
      }

      id = R.id.permission_onboarding_title;
      AppCompatTextView permissionOnboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionOnboardingTitle == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null, so every public field of the result is
      // set and none of them is null.
      return new FragmentOnboardingPermissionsBinding((RelativeLayout) rootView, buttonGrantBattery,
          buttonGrantBatteryLayout, buttonGrantBatteryTextview, buttonGrantCamera,
          buttonGrantCameraLayout, buttonGrantCameraTextview, buttonGrantFloatingwindows,
          buttonGrantFloatingwindowsLayout, buttonGrantFloatingwindowsTextview,
          buttonGrantLocation, buttonGrantLocationLayout, buttonGrantLocationTextview,
          buttonGrantNotifications, buttonGrantNotificationsLayout, buttonGrantNotificationsTextview,
          buttonSettings, buttonSettingsLayout, buttonSettingsTextview, imageBatteryStatus,
          imageCameraStatus, imageFloatingwindowsStatus, imageLocationStatus,
          imageNotificationsStatus, onboardingPermissionHint, permissionOnboardingDesc,
          permissionOnboardingTitle);
    }
    // id still holds the resource whose lookup failed, and getResourceName turns it into a
    // readable name of the form package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is appended to a fixed prefix; for example, a missing battery button gives
    // a message that ends in id/button_grant_battery.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
