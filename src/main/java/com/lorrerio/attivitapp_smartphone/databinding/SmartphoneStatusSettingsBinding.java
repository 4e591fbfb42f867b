/*
 * Connects the views of the smartphone_status_settings layout to typed fields, so callers can
 * reach them without repeated lookups. Callers get an instance from one of the inflate methods,
 * which inflate the layout and pass its root to bind, or they call bind directly on a view tree
 * they already hold. bind looks up all 37 required child ids in turn and casts each one to its
 * widget type. It then either builds the binding from all of them or throws a NullPointerException
 * that names the first id it could not find. Once built, the instance only holds references: its
 * fields are all final, and getRoot returns the layout's RelativeLayout root.
 */
package com.lorrerio.attivitapp_smartphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrerio.attivitapp_smartphone.R;

/**
 * Holds one final, public reference for each required view, plus the private root. bind refuses to
 * call the constructor when any lookup fails, so every view field is non-null for the life of the
 * instance. The views still belong to the layout tree, so changing them through these fields
 * changes what is on screen.
 */
public final class SmartphoneStatusSettingsBinding implements ViewBinding {
    /**
     * Reached only through getRoot. In bind it is the same view that the lookups search under,
     * cast to RelativeLayout, so the layout's top element must be a RelativeLayout or bind fails
     * with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Looked up first in bind, under id batteryImg. batteryPercent and batteryStatus follow with
     * ids of the same names. If the layout puts a view that is not an ImageView or TextView under
     * one of these ids, the matching cast throws a ClassCastException.
     */
    @NonNull
    public final ImageView batteryImg;

    @NonNull
    public final TextView batteryPercent;

    @NonNull
    public final TextView batteryStatus;

    /**
     * Bound from id buttonHome. The constructor takes it as button_home, so the parameter names,
     * not the field names, carry the snake_case spellings for this view and several others.
     */
    @NonNull
    public final AppCompatButton buttonHome;

    /**
     * Bound from id buttonHomeLayout, a LinearLayout that is a separate view from buttonHome.
     */
    @NonNull
    public final LinearLayout buttonHomeLayout;

    /**
     * Bound from id button_permissions_can_draw. The four permission buttons use snake_case ids
     * and are typed as plain Button, while buttonHome, buttonRiavvia and the other action buttons
     * are AppCompatButton, so bind casts these two groups to different types.
     */
    @NonNull
    public final Button buttonPermissionsCanDraw;

    @NonNull
    public final Button buttonPermissionsIgnoreBattery;

    @NonNull
    public final Button buttonPermissionsLocations;

    @NonNull
    public final Button buttonPermissionsNotifications;

    /**
     * Bound from id buttonRiavvia. Its container buttonRiavviaLayout reaches the constructor as
     * button_riavvia_layout.
     */
    @NonNull
    public final AppCompatButton buttonRiavvia;

    @NonNull
    public final LinearLayout buttonRiavviaLayout;

    /**
     * buttonSettings, buttonSupport and buttonWifi come from camelCase ids of the same names,
     * although the constructor receives the last two as button_support and button_wifi.
     */
    @NonNull
    public final AppCompatButton buttonSettings;

    @NonNull
    public final AppCompatButton buttonSupport;

    @NonNull
    public final AppCompatButton buttonWifi;

    /**
     * Bound from id can_draw_layout, a container that is a separate view from
     * buttonPermissionsCanDraw.
     */
    @NonNull
    public final LinearLayout canDrawLayout;

    /**
     * Bound from id colored_background. Together with header, it is one of the two child lookups
     * cast to RelativeLayout rather than LinearLayout.
     */
    @NonNull
    public final RelativeLayout coloredBackground;

    /**
     * Bound from id debugErrorLayout. Like every other view here it is required, so any layout
     * variant that bind is used with must include it.
     */
    @NonNull
    public final LinearLayout debugErrorLayout;

    /**
     * Bound from id device_id_view.
     */
    @NonNull
    public final TextView deviceIdView;

    /**
     * Bound from id download_app_feedback. downloadUpdaterFeedback pairs with id
     * download_updater_feedback in the same way, and each reaches the constructor under its
     * snake_case spelling.
     */
    @NonNull
    public final LinearLayout downloadAppFeedback;

    @NonNull
    public final LinearLayout downloadUpdaterFeedback;

    /**
     * footer1 and footer2 are separate LinearLayouts bound from ids footer1 and footer2, and they
     * are looked up just before header.
     */
    @NonNull
    public final LinearLayout footer1;

    @NonNull
    public final LinearLayout footer2;

    @NonNull
    public final RelativeLayout header;

    /**
     * ignoreBatteryLayout, locationsLayout and notificationsLayout are bound from ids
     * ignore_battery_layout, locations_layout and notifications_layout, in that order.
     */
    @NonNull
    public final LinearLayout ignoreBatteryLayout;

    @NonNull
    public final LinearLayout locationsLayout;

    @NonNull
    public final LinearLayout notificationsLayout;

    /**
     * Bound from id progress_app, and progressUpdater comes from progress_updater. Both are
     * required, so the layout must contain them even when they are hidden at runtime.
     */
    @NonNull
    public final ProgressBar progressApp;

    @NonNull
    public final ProgressBar progressUpdater;

    /**
     * Bound from id settings_cta, an AppCompatButton that is a separate view from buttonSettings.
     */
    @NonNull
    public final AppCompatButton settingsCta;

    /**
     * textStatus, textStatusDescription and textStatusDescriptionLayout come from ids with the
     * same camelCase names, and bind looks them up in that order.
     */
    @NonNull
    public final TextView textStatus;

    @NonNull
    public final TextView textStatusDescription;

    @NonNull
    public final LinearLayout textStatusDescriptionLayout;

    @NonNull
    public final TextView version;

    /**
     * Bound from id versionlayout, the lookup that comes right after version.
     */
    @NonNull
    public final LinearLayout versionlayout;

    /**
     * The last three lookups in bind are wifiImg, wifiName and wifiStatus. wifiStatus is the final
     * check before the instance is built.
     */
    @NonNull
    public final ImageView wifiImg;

    @NonNull
    public final TextView wifiName;

    @NonNull
    public final TextView wifiStatus;

    /**
     * Private, so instances come only from bind, which calls it after every lookup has succeeded.
     * The 38 arguments are positional and must stay in the same order as in the call at the end of
     * bind. Many neighbouring arguments share a type, so a swap would still compile but would bind
     * a field to the wrong view.
     */
    private SmartphoneStatusSettingsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView batteryImg, @NonNull TextView batteryPercent, @NonNull TextView batteryStatus, @NonNull AppCompatButton button_home, @NonNull LinearLayout button_home_layout, @NonNull Button buttonPermissionsCanDraw, @NonNull Button buttonPermissionsIgnoreBattery, @NonNull Button buttonPermissionsLocations, @NonNull Button buttonPermissionsNotifications, @NonNull AppCompatButton buttonRiavvia, @NonNull LinearLayout button_riavvia_layout, @NonNull AppCompatButton buttonSettings, @NonNull AppCompatButton button_support, @NonNull AppCompatButton button_wifi, @NonNull LinearLayout canDrawLayout, @NonNull RelativeLayout coloredBackground, @NonNull LinearLayout debugErrorLayout, @NonNull TextView deviceIdView, @NonNull LinearLayout download_app_feedback, @NonNull LinearLayout download_updater_feedback, @NonNull LinearLayout footer1, @NonNull LinearLayout footer2, @NonNull RelativeLayout header, @NonNull LinearLayout ignoreBatteryLayout, @NonNull LinearLayout locationsLayout, @NonNull LinearLayout notificationsLayout, @NonNull ProgressBar progress_app, @NonNull ProgressBar progress_updater, @NonNull AppCompatButton settingsCta, @NonNull TextView textStatus, @NonNull TextView textStatusDescription, @NonNull LinearLayout textStatusDescriptionLayout, @NonNull TextView version, @NonNull LinearLayout versionlayout, @NonNull ImageView wifiImg, @NonNull TextView wifiName, @NonNull TextView wifiStatus) {
        this.rootView = rootView;
        this.batteryImg = batteryImg;
        this.batteryPercent = batteryPercent;
        this.batteryStatus = batteryStatus;
        // Parameters with snake_case names such as button_home are stored into camelCase fields.
        // Only the spelling differs; the view is the same.
        this.buttonHome = button_home;
        this.buttonHomeLayout = button_home_layout;
        this.buttonPermissionsCanDraw = buttonPermissionsCanDraw;
        this.buttonPermissionsIgnoreBattery = buttonPermissionsIgnoreBattery;
        this.buttonPermissionsLocations = buttonPermissionsLocations;
        this.buttonPermissionsNotifications = buttonPermissionsNotifications;
        this.buttonRiavvia = buttonRiavvia;
        this.buttonRiavviaLayout = button_riavvia_layout;
        this.buttonSettings = buttonSettings;
        this.buttonSupport = button_support;
        this.buttonWifi = button_wifi;
        this.canDrawLayout = canDrawLayout;
        this.coloredBackground = coloredBackground;
        this.debugErrorLayout = debugErrorLayout;
        this.deviceIdView = deviceIdView;
        this.downloadAppFeedback = download_app_feedback;
        this.downloadUpdaterFeedback = download_updater_feedback;
        this.footer1 = footer1;
        this.footer2 = footer2;
        this.header = header;
        this.ignoreBatteryLayout = ignoreBatteryLayout;
        this.locationsLayout = locationsLayout;
        this.notificationsLayout = notificationsLayout;
        this.progressApp = progress_app;
        this.progressUpdater = progress_updater;
        this.settingsCta = settingsCta;
        this.textStatus = textStatus;
        this.textStatusDescription = textStatusDescription;
        this.textStatusDescriptionLayout = textStatusDescriptionLayout;
        this.version = version;
        this.versionlayout = versionlayout;
        this.wifiImg = wifiImg;
        this.wifiName = wifiName;
        this.wifiStatus = wifiStatus;
    }

    /**
     * Returns the same RelativeLayout that bind received. The return type is narrowed from the
     * ViewBinding one, so callers can use the root as a RelativeLayout without a cast, for example
     * to pass it to setContentView.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Shorthand for inflate(inflater, null, false). With no parent, the root's own layout_
     * attributes have no parent to build LayoutParams from, and the view is not attached anywhere.
     */
    @NonNull
    public static SmartphoneStatusSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // The returned root is detached, so the caller must add getRoot to a parent or set it as
        // content itself.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToRoot is true, parent must be non-null because it is dereferenced directly. When
     * it is false, parent may be null and is only used during inflation.
     */
    @NonNull
    public static SmartphoneStatusSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        // Always inflates with attachToRoot false, even when the caller asked to attach. With
        // false, LayoutInflater returns the inflated layout root rather than parent, and bind
        // needs that root. A non-null parent is still used here to build the root's LayoutParams.
        View root = inflater.inflate(R.layout.smartphone_status_settings, parent, false);
        // Attaching by hand after inflation keeps the LayoutParams created from parent. addView
        // with one argument places the view after parent's existing children.
        if (attachToRoot) {
            parent.addView(root);
        }
        // bind runs after attachment, so if a view is missing, the exception is thrown after root
        // has already been added to parent.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds the 37 required ids, not only one inflated by this
     * class. The root itself must still be a RelativeLayout because of the final cast.
     */
    @NonNull
    public static SmartphoneStatusSettingsBinding bind(@NonNull View rootView) {
        // i holds the id being looked up at each step, so when a lookup returns null, the throw
        // after the nested blocks can report which id was missing. It must be set before each
        // lookup, not after, or the message would name the previous view, which was found.
        int i = R.id.batteryImg;
        // Each lookup searches under rootView by id and casts the result. A null result skips
        // every deeper block and falls through to the throw. A view of the wrong class fails here
        // with a ClassCastException instead of the NullPointerException.
        ImageView batteryImg = (ImageView) ViewBindings.findChildViewById(rootView, R.id.batteryImg);
        // Because of the nesting, the lookups run strictly in this order and stop at the first
        // missing id. Once one fails, the later ids are never checked.
        if (batteryImg != null) {
            i = R.id.batteryPercent;
            TextView batteryPercent = (TextView) ViewBindings.findChildViewById(rootView, R.id.batteryPercent);
            if (batteryPercent != null) {
                i = R.id.batteryStatus;
                TextView batteryStatus = (TextView) ViewBindings.findChildViewById(rootView, R.id.batteryStatus);
                if (batteryStatus != null) {
                    i = R.id.buttonHome;
                    AppCompatButton button_home = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.buttonHome);
                    if (button_home != null) {
                        i = R.id.buttonHomeLayout;
                        LinearLayout button_home_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.buttonHomeLayout);
                        if (button_home_layout != null) {
                            // From here several ids switch to snake_case while the variables stay
                            // camelCase, so the R.id constant and the variable name no longer
                            // match letter for letter.
                            i = R.id.button_permissions_can_draw;
                            Button buttonPermissionsCanDraw = (Button) ViewBindings.findChildViewById(rootView, R.id.button_permissions_can_draw);
                            if (buttonPermissionsCanDraw != null) {
                                i = R.id.button_permissions_ignore_battery;
                                Button buttonPermissionsIgnoreBattery = (Button) ViewBindings.findChildViewById(rootView, R.id.button_permissions_ignore_battery);
                                if (buttonPermissionsIgnoreBattery != null) {
                                    i = R.id.button_permissions_locations;
                                    Button buttonPermissionsLocations = (Button) ViewBindings.findChildViewById(rootView, R.id.button_permissions_locations);
                                    if (buttonPermissionsLocations != null) {
                                        i = R.id.button_permissions_notifications;
                                        Button buttonPermissionsNotifications = (Button) ViewBindings.findChildViewById(rootView, R.id.button_permissions_notifications);
                                        if (buttonPermissionsNotifications != null) {
                                            i = R.id.buttonRiavvia;
                                            AppCompatButton buttonRiavvia = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.buttonRiavvia);
                                            if (buttonRiavvia != null) {
                                                i = R.id.buttonRiavviaLayout;
                                                LinearLayout button_riavvia_layout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.buttonRiavviaLayout);
                                                if (button_riavvia_layout != null) {
                                                    i = R.id.buttonSettings;
                                                    AppCompatButton buttonSettings = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.buttonSettings);
                                                    if (buttonSettings != null) {
                                                        i = R.id.buttonSupport;
                                                        AppCompatButton button_support = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.buttonSupport);
                                                        if (button_support != null) {
                                                            i = R.id.buttonWifi;
                                                            AppCompatButton button_wifi = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.buttonWifi);
                                                            if (button_wifi != null) {
                                                                i = R.id.can_draw_layout;
                                                                LinearLayout canDrawLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.can_draw_layout);
                                                                if (canDrawLayout != null) {
                                                                    i = R.id.colored_background;
                                                                    // Cast to RelativeLayout, unlike the LinearLayout
                                                                    // containers around it. If this container's type
                                                                    // changes in the layout, the cast and the field type
                                                                    // must change with it.
                                                                    RelativeLayout coloredBackground = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.colored_background);
                                                                    if (coloredBackground != null) {
                                                                        i = R.id.debugErrorLayout;
                                                                        LinearLayout debugErrorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.debugErrorLayout);
                                                                        if (debugErrorLayout != null) {
                                                                            i = R.id.device_id_view;
                                                                            TextView deviceIdView = (TextView) ViewBindings.findChildViewById(rootView, R.id.device_id_view);
                                                                            if (deviceIdView != null) {
                                                                                i = R.id.download_app_feedback;
                                                                                LinearLayout download_app_feedback = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.download_app_feedback);
                                                                                if (download_app_feedback != null) {
                                                                                    i = R.id.download_updater_feedback;
                                                                                    LinearLayout download_updater_feedback = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.download_updater_feedback);
                                                                                    if (download_updater_feedback != null) {
                                                                                        i = R.id.footer1;
                                                                                        LinearLayout footer1 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.footer1);
                                                                                        if (footer1 != null) {
                                                                                            i = R.id.footer2;
                                                                                            LinearLayout footer2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.footer2);
                                                                                            if (footer2 != null) {
                                                                                                i = R.id.header;
                                                                                                RelativeLayout header = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.header);
                                                                                                if (header != null) {
                                                                                                    i = R.id.ignore_battery_layout;
                                                                                                    LinearLayout ignoreBatteryLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ignore_battery_layout);
                                                                                                    if (ignoreBatteryLayout != null) {
                                                                                                        i = R.id.locations_layout;
                                                                                                        LinearLayout locationsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.locations_layout);
                                                                                                        if (locationsLayout != null) {
                                                                                                            i = R.id.notifications_layout;
                                                                                                            LinearLayout notificationsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.notifications_layout);
                                                                                                            if (notificationsLayout != null) {
                                                                                                                // The two ProgressBar lookups come between the
                                                                                                                // permission containers and settings_cta, and both
                                                                                                                // must succeed for bind to continue.
                                                                                                                i = R.id.progress_app;
                                                                                                                ProgressBar progress_app = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_app);
                                                                                                                if (progress_app != null) {
                                                                                                                    i = R.id.progress_updater;
                                                                                                                    ProgressBar progress_updater = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_updater);
                                                                                                                    if (progress_updater != null) {
                                                                                                                        i = R.id.settings_cta;
                                                                                                                        AppCompatButton settingsCta = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.settings_cta);
                                                                                                                        if (settingsCta != null) {
                                                                                                                            i = R.id.textStatus;
                                                                                                                            TextView textStatus = (TextView) ViewBindings.findChildViewById(rootView, R.id.textStatus);
                                                                                                                            if (textStatus != null) {
                                                                                                                                i = R.id.textStatusDescription;
                                                                                                                                TextView textStatusDescription = (TextView) ViewBindings.findChildViewById(rootView, R.id.textStatusDescription);
                                                                                                                                if (textStatusDescription != null) {
                                                                                                                                    i = R.id.textStatusDescriptionLayout;
                                                                                                                                    LinearLayout textStatusDescriptionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.textStatusDescriptionLayout);
                                                                                                                                    if (textStatusDescriptionLayout != null) {
                                                                                                                                        i = R.id.version;
                                                                                                                                        TextView version = (TextView) ViewBindings.findChildViewById(rootView, R.id.version);
                                                                                                                                        if (version != null) {
                                                                                                                                            i = R.id.versionlayout;
                                                                                                                                            LinearLayout versionlayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.versionlayout);
                                                                                                                                            if (versionlayout != null) {
                                                                                                                                                i = R.id.wifiImg;
                                                                                                                                                ImageView wifiImg = (ImageView) ViewBindings.findChildViewById(rootView, R.id.wifiImg);
                                                                                                                                                if (wifiImg != null) {
                                                                                                                                                    i = R.id.wifiName;
                                                                                                                                                    TextView wifiName = (TextView) ViewBindings.findChildViewById(rootView, R.id.wifiName);
                                                                                                                                                    if (wifiName != null) {
                                                                                                                                                        i = R.id.wifiStatus;
                                                                                                                                                        TextView wifiStatus = (TextView) ViewBindings.findChildViewById(rootView, R.id.wifiStatus);
                                                                                                                                                        if (wifiStatus != null) {
                                                                                                                                                            // Reached only when all 37 lookups returned views.
                                                                                                                                                            // rootView is cast to RelativeLayout only here, so a
                                                                                                                                                            // layout whose top element is another type passes
                                                                                                                                                            // every lookup and then fails with a
                                                                                                                                                            // ClassCastException.
                                                                                                                                                            return new SmartphoneStatusSettingsBinding((RelativeLayout) rootView, batteryImg, batteryPercent, batteryStatus, button_home, button_home_layout, buttonPermissionsCanDraw, buttonPermissionsIgnoreBattery, buttonPermissionsLocations, buttonPermissionsNotifications, buttonRiavvia, button_riavvia_layout, buttonSettings, button_support, button_wifi, canDrawLayout, coloredBackground, debugErrorLayout, deviceIdView, download_app_feedback, download_updater_feedback, footer1, footer2, header, ignoreBatteryLayout, locationsLayout, notificationsLayout, progress_app, progress_updater, settingsCta, textStatus, textStatusDescription, textStatusDescriptionLayout, version, versionlayout, wifiImg, wifiName, wifiStatus);
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null, with i holding that id. For example, if the
        // layout has no view with id wifiName, the first 35 lookups succeed and i is
        // R.id.wifiName. The message then ends with that resource name in the package:id/wifiName
        // form returned by getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
