package com.q2.q2_mrdc_camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.q2.q2_mrdc_camera.R;

/**
 * Holds typed references to the views of the check confirmation layout; every field is non-null
 * once bind returns.
 */
public final class ActivityCheckConfirmationBinding {
    private final ConstraintLayout rootView;

    public final AppCompatButton rdccameraCheckconfirmConfirmButton;

    public final ImageView rdccameraCheckconfirmPreviewImage;

    public final AppCompatButton rdccameraCheckconfirmRetakeButton;

    private ActivityCheckConfirmationBinding(ConstraintLayout rootView,
            AppCompatButton rdccameraCheckconfirmConfirmButton, ImageView rdccameraCheckconfirmPreviewImage,
            AppCompatButton rdccameraCheckconfirmRetakeButton) {
        this.rootView = rootView;
        this.rdccameraCheckconfirmConfirmButton = rdccameraCheckconfirmConfirmButton;
        this.rdccameraCheckconfirmPreviewImage = rdccameraCheckconfirmPreviewImage;
        this.rdccameraCheckconfirmRetakeButton = rdccameraCheckconfirmRetakeButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckConfirmationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and attaches by hand, so the root is always the layout itself,
        // never the parent that inflate returns when it attaches.
        View root = inflater.inflate(R.layout.activity_check_confirmation, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCheckConfirmationBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still set, so the exception
        // names the first missing view in lookup order.
        missingId: {
            id = R.id.rdccamera_checkconfirm_confirm_button;
            AppCompatButton rdccameraCheckconfirmConfirmButton = ViewBindings.findChildViewById(rootView, id);
            if (rdccameraCheckconfirmConfirmButton == null) {
                break missingId;
            }
            id = R.id.rdccamera_checkconfirm_preview_image;
            ImageView rdccameraCheckconfirmPreviewImage = ViewBindings.findChildViewById(rootView, id);
            if (rdccameraCheckconfirmPreviewImage == null) {
                break missingId;
            }
            id = R.id.rdccamera_checkconfirm_retake_button;
            AppCompatButton rdccameraCheckconfirmRetakeButton = ViewBindings.findChildViewById(rootView, id);
            if (rdccameraCheckconfirmRetakeButton == null) {
                break missingId;
            }
            // The cast needs the layout's root to be a ConstraintLayout; any other root throws
            // ClassCastException here.
            return new ActivityCheckConfirmationBinding((ConstraintLayout) rootView, rdccameraCheckconfirmConfirmButton,
                    rdccameraCheckconfirmPreviewImage, rdccameraCheckconfirmRetakeButton);
        }
        // Turns the ID into its package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
