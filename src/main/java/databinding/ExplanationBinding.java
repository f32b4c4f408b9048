package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.q2.q2_ui_components.R;

/**
 * Holds typed references to the views of the explanation layout; every field is non-null once
 * bind returns.
 */
public final class ExplanationBinding {
    private final LinearLayout rootView;

    public final AppCompatButton closeButton;

    public final TextView heading;

    public final TextView paragraphOne;

    public final TextView paragraphTwo;

    public final TextView subtitleText;

    public final Toolbar toolbar;

    private ExplanationBinding(LinearLayout rootView, AppCompatButton closeButton, TextView heading,
            TextView paragraphOne, TextView paragraphTwo, TextView subtitleText, Toolbar toolbar) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.heading = heading;
        this.paragraphOne = paragraphOne;
        this.paragraphTwo = paragraphTwo;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExplanationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExplanationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached and attaches by hand, so bind always gets the layout's own root and
        // never the parent.
        View root = inflater.inflate(R.layout.explanation, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExplanationBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this labelled block with id still set, so the message names
        // the first one missing in the order looked up.
        missingId: {
            id = R.id.close_button;
            AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.heading;
            TextView heading = ViewBindings.findChildViewById(rootView, id);
            if (heading == null) {
                break missingId;
            }
            id = R.id.paragraph_one;
            TextView paragraphOne = ViewBindings.findChildViewById(rootView, id);
            if (paragraphOne == null) {
                break missingId;
            }
            id = R.id.paragraph_two;
            TextView paragraphTwo = ViewBindings.findChildViewById(rootView, id);
            if (paragraphTwo == null) {
                break missingId;
            }
            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.toolbar;
            // This must be the androidx Toolbar; a platform Toolbar in the layout throws
            // ClassCastException on this assignment.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The cast needs the layout's root to be a LinearLayout; any other root throws
            // ClassCastException here.
            return new ExplanationBinding((LinearLayout) rootView, closeButton, heading, paragraphOne,
                    paragraphTwo, subtitleText, toolbar);
        }
        // Turns the ID into its package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
