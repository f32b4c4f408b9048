/*
 * Binds the push enrollment prompt layout, a ScrollView root holding allow, deny and close
 * controls, a title, a header, an image, a learn-more text, two numbered points and a checkbox
 * tied to a ConstraintLayout Group and Guideline. The inflate overloads inflate the layout and
 * pass it to bind. bind looks up sixteen children by id in a fixed order and throws on the first
 * that is absent. The root appears in two fields, rootView and pushEnrollmentRootScrollView, which
 * hold the same object. Every field is final and set once by the private constructor.
 */
package com.q2.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.q2.push.R;

public final class ActivityPushEnrollmentPromptBinding {
    private final ScrollView rootView;

    public final AppCompatButton pushEnrollmentAllowButton;

    public final ImageView pushEnrollmentCloseButton;

    public final AppCompatButton pushEnrollmentDenyButton;

    public final TextView pushEnrollmentHeader;

    public final ImageView pushEnrollmentImage;

    public final TextView pushEnrollmentLearnMoreText;

    public final ImageView pushEnrollmentPoint1Image;

    public final TextView pushEnrollmentPoint1Number;

    public final TextView pushEnrollmentPoint1Text;

    public final ImageView pushEnrollmentPoint2Image;

    public final TextView pushEnrollmentPoint2Number;

    public final TextView pushEnrollmentPoint2Text;

    /**
     * Refers to the same object as rootView, and is taken by casting the root, not by an id
     * lookup.
     */
    public final ScrollView pushEnrollmentRootScrollView;

    public final CheckBox pushEnrollmentSacCheckbox;

    /**
     * A layout-only helper view. It is still required: bind fails if the layout does not contain
     * it.
     */
    public final Guideline pushEnrollmentSacGuideline;

    public final TextView pushEnrollmentTitle;

    /**
     * Must be present like every other child; bind does not treat it as optional.
     */
    public final Group sacGroup;

    /**
     * Private, so instances exist only through bind, after every lookup has returned non-null.
     */
    private ActivityPushEnrollmentPromptBinding(ScrollView rootView, AppCompatButton pushEnrollmentAllowButton,
            ImageView pushEnrollmentCloseButton, AppCompatButton pushEnrollmentDenyButton,
            TextView pushEnrollmentHeader, ImageView pushEnrollmentImage, TextView pushEnrollmentLearnMoreText,
            ImageView pushEnrollmentPoint1Image, TextView pushEnrollmentPoint1Number,
            TextView pushEnrollmentPoint1Text, ImageView pushEnrollmentPoint2Image,
            TextView pushEnrollmentPoint2Number, TextView pushEnrollmentPoint2Text, ScrollView pushEnrollmentRootScrollView,
            CheckBox pushEnrollmentSacCheckbox, Guideline pushEnrollmentSacGuideline,
            TextView pushEnrollmentTitle, Group sacGroup) {
        this.rootView = rootView;
        this.pushEnrollmentAllowButton = pushEnrollmentAllowButton;
        this.pushEnrollmentCloseButton = pushEnrollmentCloseButton;
        this.pushEnrollmentDenyButton = pushEnrollmentDenyButton;
        this.pushEnrollmentHeader = pushEnrollmentHeader;
        this.pushEnrollmentImage = pushEnrollmentImage;
        this.pushEnrollmentLearnMoreText = pushEnrollmentLearnMoreText;
        this.pushEnrollmentPoint1Image = pushEnrollmentPoint1Image;
        this.pushEnrollmentPoint1Number = pushEnrollmentPoint1Number;
        this.pushEnrollmentPoint1Text = pushEnrollmentPoint1Text;
        this.pushEnrollmentPoint2Image = pushEnrollmentPoint2Image;
        this.pushEnrollmentPoint2Number = pushEnrollmentPoint2Number;
        this.pushEnrollmentPoint2Text = pushEnrollmentPoint2Text;
        this.pushEnrollmentRootScrollView = pushEnrollmentRootScrollView;
        this.pushEnrollmentSacCheckbox = pushEnrollmentSacCheckbox;
        this.pushEnrollmentSacGuideline = pushEnrollmentSacGuideline;
        this.pushEnrollmentTitle = pushEnrollmentTitle;
        this.sacGroup = sacGroup;
    }

    /**
     * Returns the root that bind was given, the same object as pushEnrollmentRootScrollView.
     */
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so no container supplies layout params and nothing is attached.
     */
    @NonNull
    public static ActivityPushEnrollmentPromptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, since addView is called on it.
     */
    @NonNull
    public static ActivityPushEnrollmentPromptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always passes false so LayoutInflater returns the inflated view itself, not the parent.
        // Any attaching is done just below by addView.
        View root = inflater.inflate(R.layout.activity_push_enrollment_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPushEnrollmentPromptBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up so that, after a break, it names the first child not
        // found.
        int id;
        // Each step sets id, looks the view up and breaks on null. For example, if the allow,
        // close and deny buttons are found but the header is not, id ends as
        // R.id.push_enrollment_header and the remaining twelve lookups are skipped.
        missingId: {
            id = R.id.push_enrollment_allow_button;
            AppCompatButton pushEnrollmentAllowButton = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentAllowButton == null) {
                break missingId;
            }
            // The resource id is spelled with a double underscore, unlike the field name, so
            // renaming either side must keep them matched.
            id = R.id.push_enrollment__close_button;
            ImageView pushEnrollmentCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentCloseButton == null) {
                break missingId;
            }
            id = R.id.push_enrollment_deny_button;
            AppCompatButton pushEnrollmentDenyButton = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentDenyButton == null) {
                break missingId;
            }
            id = R.id.push_enrollment_header;
            TextView pushEnrollmentHeader = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentHeader == null) {
                break missingId;
            }
            id = R.id.push_enrollment_image;
            ImageView pushEnrollmentImage = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentImage == null) {
                break missingId;
            }
            id = R.id.push_enrollment_learn_more_text;
            TextView pushEnrollmentLearnMoreText = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentLearnMoreText == null) {
                break missingId;
            }
            id = R.id.push_enrollment_point_1_image;
            ImageView pushEnrollmentPoint1Image = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentPoint1Image == null) {
                break missingId;
            }
            id = R.id.push_enrollment_point_1_number;
            TextView pushEnrollmentPoint1Number = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentPoint1Number == null) {
                break missingId;
            }
            id = R.id.push_enrollment_point_1_text;
            TextView pushEnrollmentPoint1Text = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentPoint1Text == null) {
                break missingId;
            }
            id = R.id.push_enrollment_point_2_image;
            ImageView pushEnrollmentPoint2Image = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentPoint2Image == null) {
                break missingId;
            }
            id = R.id.push_enrollment_point_2_number;
            TextView pushEnrollmentPoint2Number = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentPoint2Number == null) {
                break missingId;
            }
            id = R.id.push_enrollment_point_2_text;
            TextView pushEnrollmentPoint2Text = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentPoint2Text == null) {
                break missingId;
            }
            // The root is cast, not looked up, because findChildViewById searches only below the
            // given view. If the root is not a ScrollView, this throws ClassCastException after
            // the first twelve lookups have already run.
            ScrollView pushEnrollmentRootScrollView = (ScrollView) rootView;
            id = R.id.push_enrollment_sac_checkbox;
            CheckBox pushEnrollmentSacCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentSacCheckbox == null) {
                break missingId;
            }
            id = R.id.push_enrollment_sac_guideline;
            Guideline pushEnrollmentSacGuideline = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentSacGuideline == null) {
                break missingId;
            }
            id = R.id.push_enrollment_title;
            TextView pushEnrollmentTitle = ViewBindings.findChildViewById(rootView, id);
            if (pushEnrollmentTitle == null) {
                break missingId;
            }
            // Last lookup; only after it succeeds does control reach the constructor.
            id = R.id.sac_group;
            Group sacGroup = ViewBindings.findChildViewById(rootView, id);
            if (sacGroup == null) {
                break missingId;
            }
            // rootView and pushEnrollmentRootScrollView both end up as the same ScrollView.
            return new ActivityPushEnrollmentPromptBinding((ScrollView) rootView, pushEnrollmentAllowButton,
                    pushEnrollmentCloseButton, pushEnrollmentDenyButton, pushEnrollmentHeader, pushEnrollmentImage,
                    pushEnrollmentLearnMoreText, pushEnrollmentPoint1Image, pushEnrollmentPoint1Number,
                    pushEnrollmentPoint1Text, pushEnrollmentPoint2Image, pushEnrollmentPoint2Number,
                    pushEnrollmentPoint2Text, pushEnrollmentRootScrollView, pushEnrollmentSacCheckbox,
                    pushEnrollmentSacGuideline, pushEnrollmentTitle, sacGroup);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // shows a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        // The binding is never returned partly filled; an absent view always ends in this
        // exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
