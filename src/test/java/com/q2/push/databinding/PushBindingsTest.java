package com.q2.push.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushBindingsTest {

    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar));

    @Test
    public void bindingsInflateTheirLayouts() {
        ActivityPushEnrollmentPromptBinding prompt = ActivityPushEnrollmentPromptBinding.inflate(inflater);
        assertSame(prompt.getRoot(), prompt.pushEnrollmentRootScrollView);
        assertEquals(com.q2.push.R.id.sac_group, prompt.sacGroup.getId());
        assertEquals(com.q2.push.R.id.push_learn_more_toolbar,
                ActivityPushEnrollmentLearnMoreBinding.inflate(inflater).pushLearnMoreToolbar.getId());
        ActivityPushSettingsBinding settings = ActivityPushSettingsBinding.inflate(inflater);
        assertSame(settings.getRoot(), settings.pushSettingsBackground);
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        ScrollView root = ActivityPushEnrollmentPromptBinding.inflate(inflater).getRoot();
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        content.removeView(content.findViewById(com.q2.push.R.id.push_enrollment_image));
        try {
            ActivityPushEnrollmentPromptBinding.bind(root);
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.q2.q2_ui_components:id/push_enrollment_image", e.getMessage());
            return;
        }
        throw new AssertionError("bind accepted a layout without push_enrollment_image");
    }
}
