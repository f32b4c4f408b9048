package com.q2.sdk_interfaces;

import android.content.Intent;

/**
 * An SDK module told of the app's lifecycle by SdkModuleStore.
 */
public interface LifecycleModule {

    /**
     * onCreate through onStop share their names with the platform lifecycle callbacks; the rest
     * are the app's own events.
     */
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onLandingPageReached();

    void onUserAuthSuccess();

    void onUserAuthFailed(String message);

    void onLogout();

    void onUUXLoaded();

    /** True when this module takes the intent, so no later module is asked. */
    boolean shouldHandleNewIntent(Intent intent);
}
