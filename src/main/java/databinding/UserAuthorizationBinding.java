package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.q2.q2_ui_components.R;

/**
 * Holds typed references to the views of the user authorization layout; every field is non-null
 * once bind returns.
 */
public final class UserAuthorizationBinding {
    private final LinearLayout rootView;

    public final TextView bodyText;

    public final AppCompatButton denyButton;

    public final AppCompatButton explainButton;

    public final AppCompatButton submitButton;

    private UserAuthorizationBinding(LinearLayout rootView, TextView bodyText, AppCompatButton denyButton,
            AppCompatButton explainButton, AppCompatButton submitButton) {
        this.rootView = rootView;
        this.bodyText = bodyText;
        this.denyButton = denyButton;
        this.explainButton = explainButton;
        this.submitButton = submitButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand, so bind always gets the layout's own root and
        // never the parent.
        View root = inflater.inflate(R.layout.user_authorization, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserAuthorizationBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this labelled block with id still set, so the message names
        // the first one missing in lookup order.
        missingId: {
            id = R.id.body_text;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }
            id = R.id.deny_button;
            AppCompatButton denyButton = ViewBindings.findChildViewById(rootView, id);
            if (denyButton == null) {
                break missingId;
            }
            id = R.id.explain_button;
            AppCompatButton explainButton = ViewBindings.findChildViewById(rootView, id);
            if (explainButton == null) {
                break missingId;
            }
            id = R.id.submit_button;
            AppCompatButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }
            // The cast needs the layout's root to be a LinearLayout; any other root throws
            // ClassCastException here.
            return new UserAuthorizationBinding((LinearLayout) rootView, bodyText, denyButton, explainButton,
                    submitButton);
        }
        // Turns the ID into its package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
