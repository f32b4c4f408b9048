package com.q2.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bugsnag.android.Bugsnag;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.AppEvent;
import com.q2.app.core.events.core.ShowLoadingEvent;
import com.q2.app.core.ui.LoginFragment;
import com.q2.app.core.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    @Test
    public void mainActivityStartsInjectedOnTheSignInScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertSame(activity, MainActivity.getInstance());
        assertNotNull(activity.mKeyguardManager);
        assertNotNull(activity.mFingerprintManager);
        assertNotNull(activity.mSharedPreferences);
        // These come from injection; AndroidKeyStore resolves through the provider
        // TestCoreApplication installs.
        assertEquals("AndroidKeyStore", activity.mKeyStore.getType());
        assertEquals("AES", activity.mKeyGenerator.getAlgorithm());
        assertEquals("AES/CBC/PKCS7Padding", activity.mCipher.getAlgorithm());
        // The sign-in screen is the fragment tagged initial; another fragment under that tag fails
        // the cast.
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("initial");
        assertTrue(login.isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginButton).getVisibility());
        controller.pause().stop().destroy();
    }

    /**
     * Every class and handler the index names resolves, and the default bus uses the index.
     */
    @Test
    public void busTakesIndexedHandlersAndStillRegistersUnlistedClasses() throws Exception {
        ObserverBus bus = ObserverBus.getInstance();
        // The bus's toString names its index count; 1 shows the default bus was built with the
        // index.
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"));
        // The index keeps its map in a private static field, so it is read by reflection.
        Field index = EventBusIndex.class.getDeclaredField("SUBSCRIBER_INDEX");
        index.setAccessible(true);
        for (SubscriberInfo info : ((Map<Class<?>, SubscriberInfo>) index.get(null)).values()) {
            assertTrue(info.getSubscriberMethods().length > 0);
        }

        // Unlisted is in no index, so the bus must find its handler by reflection.
        Unlisted unlisted = new Unlisted();
        bus.registerToDefault(unlisted);
        bus.postToDefault(new AppEvent("unlisted", ""));
        // Unregistered before the assert, so a failure leaves no subscriber behind on the shared
        // bus.
        bus.unregisterFromDefault(unlisted);
        assertEquals(List.of("unlisted"), unlisted.received);
    }

    /**
     * Public class and handler: EventBus's reflective lookup only takes public methods.
     */
    public static class Unlisted {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void onAppEvent(AppEvent event) {
            received.add(event.getName());
        }
    }

    @Test
    public void appEventReachesAppEventManager() {
        final List<String> breadcrumbs = new ArrayList<>();
        // Returning true keeps the breadcrumb; it is recorded as message:metadata message, the
        // form checked below.
        Bugsnag.addOnBreadcrumb(breadcrumb -> {
            breadcrumbs.add(breadcrumb.getMessage() + ":" + breadcrumb.getMetadata().get("message"));
            return true;
        });
        ObserverBus.getInstance().postToDefault(new AppEvent("nativeLogonTimerStop", "stopped"));
        assertTrue(breadcrumbs.contains("nativeLogonTimerStop:stopped"));
    }

    @Test
    public void showLoadingEventShowsAndHidesTheLoadingView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View loading = activity.findViewById(R.id.loadingView);
        assertEquals(View.GONE, loading.getVisibility());

        ObserverBus.getInstance().postToDefault(new ShowLoadingEvent(true));
        // Checked right after posting, so delivery must happen on the posting thread.
        assertEquals(View.VISIBLE, loading.getVisibility());
        ObserverBus.getInstance().postToDefault(new ShowLoadingEvent(false));
        assertEquals(View.GONE, loading.getVisibility());
        controller.pause().stop().destroy();
    }
}
