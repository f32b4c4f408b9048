package com.q2.push.databinding;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;

import com.q2.push.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushBindingsTest {

    @Test
    public void bindingsInflateTheirLayoutsAndBindNamesAMissingView() {
        // The layouts use AppCompat attributes, so they must be inflated with an AppCompat theme.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar));
        ActivityPushEnrollmentLearnMoreBinding.inflate(inflater);
        ActivityPushSettingsBinding.inflate(inflater);
        ActivityPushEnrollmentPromptBinding prompt = ActivityPushEnrollmentPromptBinding.inflate(inflater);

        ((ViewGroup) prompt.pushEnrollmentImage.getParent()).removeView(prompt.pushEnrollmentImage);
        assertEquals("Missing required view with ID: com.q2.q2_ui_components:id/push_enrollment_image",
                assertThrows(NullPointerException.class, () -> ActivityPushEnrollmentPromptBinding.bind(prompt.getRoot())).getMessage());
    }
}
