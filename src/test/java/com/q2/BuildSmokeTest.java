package com.q2;

import static org.junit.Assert.assertEquals;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Mobile Banking", app.getString(com.q2.q2_ui_components.R.string.app_name));
    }
}
