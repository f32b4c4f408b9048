/*
 * Holds typed references to the views of the learn-more screen layout: a ScrollView root with a
 * back button, a toolbar, a header, a subheader and three paragraph texts. Both inflate overloads
 * end in bind, and bind can also be called on a tree inflated elsewhere. bind looks up all seven
 * children by id and fails on the first one it cannot find. The references are final and set once,
 * so an instance stays tied to the one view tree it was built from.
 */
package com.q2.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.q2.push.R;

public final class ActivityPushEnrollmentLearnMoreBinding {
    private final ScrollView rootView;

    public final AppCompatButton pushLearnMoreBackButton;

    public final TextView pushLearnMoreHeaderText;

    public final TextView pushLearnMoreParagraph1Text;

    public final TextView pushLearnMoreParagraph2Text;

    public final TextView pushLearnMoreParagraph3Text;

    public final TextView pushLearnMoreSubheaderText;

    public final Toolbar pushLearnMoreToolbar;

    /**
     * Private, so every instance comes from bind, which has already rejected null for each view
     * argument.
     */
    private ActivityPushEnrollmentLearnMoreBinding(ScrollView rootView, AppCompatButton pushLearnMoreBackButton,
            TextView pushLearnMoreHeaderText, TextView pushLearnMoreParagraph1Text,
            TextView pushLearnMoreParagraph2Text, TextView pushLearnMoreParagraph3Text,
            TextView pushLearnMoreSubheaderText, Toolbar pushLearnMoreToolbar) {
        this.rootView = rootView;
        this.pushLearnMoreBackButton = pushLearnMoreBackButton;
        this.pushLearnMoreHeaderText = pushLearnMoreHeaderText;
        this.pushLearnMoreParagraph1Text = pushLearnMoreParagraph1Text;
        this.pushLearnMoreParagraph2Text = pushLearnMoreParagraph2Text;
        this.pushLearnMoreParagraph3Text = pushLearnMoreParagraph3Text;
        this.pushLearnMoreSubheaderText = pushLearnMoreSubheaderText;
        this.pushLearnMoreToolbar = pushLearnMoreToolbar;
    }

    /**
     * Returns the same object bind received, typed as the layout's ScrollView root.
     */
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is attached
     * to nothing.
     */
    @NonNull
    public static ActivityPushEnrollmentLearnMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null because it receives the addView call.
     */
    @NonNull
    public static ActivityPushEnrollmentLearnMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps LayoutInflater from attaching the view and returning the parent
        // instead, so root is always the inflated ScrollView that bind expects.
        View root = inflater.inflate(R.layout.activity_push_enrollment_learn_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPushEnrollmentLearnMoreBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the first view not
        // found.
        int id;
        // Lookups run in a fixed order and break out of this block on the first null. If the back
        // button is found but the header text is not, id is left as
        // R.id.push_learn_more_header_text and no later lookup runs.
        missingId: {
            id = R.id.push_learn_more_back_button;
            AppCompatButton pushLearnMoreBackButton = ViewBindings.findChildViewById(rootView, id);
            if (pushLearnMoreBackButton == null) {
                break missingId;
            }
            id = R.id.push_learn_more_header_text;
            TextView pushLearnMoreHeaderText = ViewBindings.findChildViewById(rootView, id);
            if (pushLearnMoreHeaderText == null) {
                break missingId;
            }
            id = R.id.push_learn_more_paragraph1_text;
            TextView pushLearnMoreParagraph1Text = ViewBindings.findChildViewById(rootView, id);
            if (pushLearnMoreParagraph1Text == null) {
                break missingId;
            }
            id = R.id.push_learn_more_paragraph2_text;
            TextView pushLearnMoreParagraph2Text = ViewBindings.findChildViewById(rootView, id);
            if (pushLearnMoreParagraph2Text == null) {
                break missingId;
            }
            id = R.id.push_learn_more_paragraph3_text;
            TextView pushLearnMoreParagraph3Text = ViewBindings.findChildViewById(rootView, id);
            if (pushLearnMoreParagraph3Text == null) {
                break missingId;
            }
            id = R.id.push_learn_more_subheader_text;
            TextView pushLearnMoreSubheaderText = ViewBindings.findChildViewById(rootView, id);
            if (pushLearnMoreSubheaderText == null) {
                break missingId;
            }
            id = R.id.push_learn_more_toolbar;
            Toolbar pushLearnMoreToolbar = ViewBindings.findChildViewById(rootView, id);
            if (pushLearnMoreToolbar == null) {
                break missingId;
            }
            // Reached only when all seven lookups succeed; the cast throws ClassCastException if
            // the root is not a ScrollView.
            return new ActivityPushEnrollmentLearnMoreBinding((ScrollView) rootView, pushLearnMoreBackButton,
                    pushLearnMoreHeaderText, pushLearnMoreParagraph1Text, pushLearnMoreParagraph2Text,
                    pushLearnMoreParagraph3Text, pushLearnMoreSubheaderText, pushLearnMoreToolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means callers never get a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
