/*
 * Gives typed, named access to the views of the activity_home layout. inflate loads the layout and
 * passes its root to bind, which finds each required child by ID, wraps the two included
 * sub-layouts in their own binding objects, and only then builds the holder. If any child is
 * absent, bind throws a NullPointerException naming that ID, so a returned binding has every field
 * set.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrerio.attivitapp_smartphone.R;

import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("all")
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FragmentContainerView fragmentMain;

  /**
   * Holds the binding of the included header layout rather than a bare view, so its inner views
   * are reached through this object.
   */
  @NonNull
  public final HomeTitleHeadBinding homeTitleHead;

  @NonNull
  public final PowerErrorLayoutBinding powerErrorLayout;

  @NonNull
  public final GifImageView taploop;

  @NonNull
  public final RelativeLayout taploopLayout;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private ActivityHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull FragmentContainerView fragmentMain, @NonNull HomeTitleHeadBinding homeTitleHead,
      @NonNull PowerErrorLayoutBinding powerErrorLayout, @NonNull GifImageView taploop,
      @NonNull RelativeLayout taploopLayout) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fragmentMain = fragmentMain;
    this.homeTitleHead = homeTitleHead;
    this.powerErrorLayout = powerErrorLayout;
    this.taploop = taploop;
    this.taploopLayout = taploopLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters and never attaches. The root is added by
    // hand below, so root stays the layout's own top view, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fragment_main;
      FragmentContainerView fragmentMain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMain == null) {
        break missingId;
      }

      id = R.id.home_title_head;
      View homeTitleHead = ViewBindings.findChildViewById(rootView, id);
      if (homeTitleHead == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding before the remaining lookups run.
      HomeTitleHeadBinding binding_homeTitleHead = HomeTitleHeadBinding.bind(homeTitleHead);

      id = R.id.power_error_layout;
      View powerErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (powerErrorLayout == null) {
        break missingId;
      }
      PowerErrorLayoutBinding binding_powerErrorLayout = PowerErrorLayoutBinding.bind(powerErrorLayout);

      id = R.id.taploop;
      GifImageView taploop = ViewBindings.findChildViewById(rootView, id);
      if (taploop == null) {
        break missingId;
      }

      id = R.id.taploop_layout;
      RelativeLayout taploopLayout = ViewBindings.findChildViewById(rootView, id);
      if (taploopLayout == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new ActivityHomeBinding((RelativeLayout) rootView, bottomNavigation, fragmentMain,
          binding_homeTitleHead, binding_powerErrorLayout, taploop, taploopLayout);
    }
    // Reached only through a break: the numeric ID is turned into its resource name, such as
    // package:id/taploop, for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
