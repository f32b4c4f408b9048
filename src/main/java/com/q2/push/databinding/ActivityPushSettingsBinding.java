/*
 * Binds the push settings layout: a RelativeLayout root containing a header with title and close
 * button, an enable row with a switch and two texts, and two link rows, each with its own
 * container, image and text. The inflate overloads inflate the layout and pass the root to bind,
 * which is also usable on an already inflated tree. bind casts the root first, then looks up
 * thirteen children by id in a fixed order and throws on the first that cannot be found. The root
 * is held twice, as rootView and as pushSettingsBackground, which point to the same object.
 */
package com.q2.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.q2.push.R;

public final class ActivityPushSettingsBinding {
    private final RelativeLayout rootView;

    /**
     * Same object as rootView; bind gets it by casting the root rather than searching for it.
     */
    public final RelativeLayout pushSettingsBackground;

    public final ImageView pushSettingsCloseButton;

    public final TextView pushSettingsEnableDescriptionTextview;

    /**
     * A container found as a child of the root. Its own children, the switch and texts, are looked
     * up from the root as well, not from this container.
     */
    public final RelativeLayout pushSettingsEnableNotificationsContainer;

    public final SwitchCompat pushSettingsEnableSwitch;

    public final TextView pushSettingsEnableTextview;

    public final RelativeLayout pushSettingsHeader;

    public final ImageView pushSettingsSacImageView;

    public final RelativeLayout pushSettingsSacLinkContainer;

    public final TextView pushSettingsSacLinkTextView;

    public final ImageView pushSettingsSecurityAlertsImageView;

    public final RelativeLayout pushSettingsSecurityAlertsLinkContainer;

    public final TextView pushSettingsSecurityAlertsLinkTextView;

    public final TextView pushSettingsTitle;

    /**
     * Private, so every instance comes from bind with all fourteen view arguments non-null.
     */
    private ActivityPushSettingsBinding(RelativeLayout rootView, RelativeLayout pushSettingsBackground,
            ImageView pushSettingsCloseButton, TextView pushSettingsEnableDescriptionTextview,
            RelativeLayout pushSettingsEnableNotificationsContainer, SwitchCompat pushSettingsEnableSwitch,
            TextView pushSettingsEnableTextview, RelativeLayout pushSettingsHeader,
            ImageView pushSettingsSacImageView, RelativeLayout pushSettingsSacLinkContainer,
            TextView pushSettingsSacLinkTextView, ImageView pushSettingsSecurityAlertsImageView,
            RelativeLayout pushSettingsSecurityAlertsLinkContainer, TextView pushSettingsSecurityAlertsLinkTextView,
            TextView pushSettingsTitle) {
        this.rootView = rootView;
        this.pushSettingsBackground = pushSettingsBackground;
        this.pushSettingsCloseButton = pushSettingsCloseButton;
        this.pushSettingsEnableDescriptionTextview = pushSettingsEnableDescriptionTextview;
        this.pushSettingsEnableNotificationsContainer = pushSettingsEnableNotificationsContainer;
        this.pushSettingsEnableSwitch = pushSettingsEnableSwitch;
        this.pushSettingsEnableTextview = pushSettingsEnableTextview;
        this.pushSettingsHeader = pushSettingsHeader;
        this.pushSettingsSacImageView = pushSettingsSacImageView;
        this.pushSettingsSacLinkContainer = pushSettingsSacLinkContainer;
        this.pushSettingsSacLinkTextView = pushSettingsSacLinkTextView;
        this.pushSettingsSecurityAlertsImageView = pushSettingsSecurityAlertsImageView;
        this.pushSettingsSecurityAlertsLinkContainer = pushSettingsSecurityAlertsLinkContainer;
        this.pushSettingsSecurityAlertsLinkTextView = pushSettingsSecurityAlertsLinkTextView;
        this.pushSettingsTitle = pushSettingsTitle;
    }

    /**
     * Returns the RelativeLayout that bind received, also exposed as pushSettingsBackground.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root takes no layout params from a container.
     */
    @NonNull
    public static ActivityPushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null because addView is called on it.
     */
    @NonNull
    public static ActivityPushSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps LayoutInflater from returning the parent, so bind always receives the
        // inflated RelativeLayout. Attachment, when asked for, follows as a separate addView.
        View root = inflater.inflate(R.layout.activity_push_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPushSettingsBinding bind(@NonNull View rootView) {
        // The cast happens before any lookup. If the root is not a RelativeLayout, bind throws
        // ClassCastException at once instead of the missing-view exception.
        RelativeLayout pushSettingsBackground = (RelativeLayout) rootView;
        // Holds the id of the current lookup so the thrown message names the first child not
        // found.
        int id;
        // Every step sets id, looks up the view and breaks on null. If the close button is found
        // but the description text is not, id ends as
        // R.id.push_settings_enable_description_textview and the other eleven lookups never run.
        missingId: {
            id = R.id.push_settings_close_button;
            ImageView pushSettingsCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsCloseButton == null) {
                break missingId;
            }
            id = R.id.push_settings_enable_description_textview;
            TextView pushSettingsEnableDescriptionTextview = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsEnableDescriptionTextview == null) {
                break missingId;
            }
            id = R.id.push_settings_enable_notifications_container;
            RelativeLayout pushSettingsEnableNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsEnableNotificationsContainer == null) {
                break missingId;
            }
            id = R.id.push_settings_enable_switch;
            SwitchCompat pushSettingsEnableSwitch = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsEnableSwitch == null) {
                break missingId;
            }
            id = R.id.push_settings_enable_textview;
            TextView pushSettingsEnableTextview = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsEnableTextview == null) {
                break missingId;
            }
            id = R.id.push_settings_header;
            RelativeLayout pushSettingsHeader = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsHeader == null) {
                break missingId;
            }
            // Resource ids here mix lower and upper case, such as push_settings_sac_ImageView. The
            // lookup must use exactly the spelling defined in the layout.
            id = R.id.push_settings_sac_ImageView;
            ImageView pushSettingsSacImageView = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsSacImageView == null) {
                break missingId;
            }
            id = R.id.push_settings_sac_link_container;
            RelativeLayout pushSettingsSacLinkContainer = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsSacLinkContainer == null) {
                break missingId;
            }
            id = R.id.push_settings_sac_link_TextView;
            TextView pushSettingsSacLinkTextView = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsSacLinkTextView == null) {
                break missingId;
            }
            id = R.id.push_settings_security_alerts_ImageView;
            ImageView pushSettingsSecurityAlertsImageView = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsSecurityAlertsImageView == null) {
                break missingId;
            }
            id = R.id.push_settings_security_alerts_link_container;
            RelativeLayout pushSettingsSecurityAlertsLinkContainer = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsSecurityAlertsLinkContainer == null) {
                break missingId;
            }
            id = R.id.push_settings_security_alerts_link_TextView;
            TextView pushSettingsSecurityAlertsLinkTextView = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsSecurityAlertsLinkTextView == null) {
                break missingId;
            }
            id = R.id.push_settings_title;
            TextView pushSettingsTitle = ViewBindings.findChildViewById(rootView, id);
            if (pushSettingsTitle == null) {
                break missingId;
            }
            // Reached only after all thirteen lookups succeed. The root is cast again, and the
            // result is the same object as pushSettingsBackground.
            return new ActivityPushSettingsBinding((RelativeLayout) rootView, pushSettingsBackground,
                    pushSettingsCloseButton, pushSettingsEnableDescriptionTextview,
                    pushSettingsEnableNotificationsContainer, pushSettingsEnableSwitch, pushSettingsEnableTextview,
                    pushSettingsHeader, pushSettingsSacImageView, pushSettingsSacLinkContainer,
                    pushSettingsSacLinkTextView, pushSettingsSecurityAlertsImageView,
                    pushSettingsSecurityAlertsLinkContainer, pushSettingsSecurityAlertsLinkTextView,
                    pushSettingsTitle);
        }
        // getResourceName converts the numeric id into its package:type/entry name, so the message
        // names the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown so that no caller ever holds a binding with a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
