package com.q2.app.core.dagger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;

import com.q2.app.core.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ApplicationComponent applicationComponent() {
        // A new component each call, tied to the test's application through its module.
        return DaggerApplicationComponent.builder().coreApplicationModule(new CoreApplicationModule(app)).build();
    }

    @Test
    public void componentsBuildWhatTheyGive() {
        assertSame(app, applicationComponent().application());

        // Built but not created: the module only needs the instance.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AbstractActivityComponent activityComponent = DaggerAbstractActivityComponent.builder()
                .activityModule(new ActivityModule(activity)).applicationComponent(applicationComponent()).build();
        assertSame(activity, activityComponent.activity());

        // Made with new: inject only sets its fields, while the module supplies the other activity
        // as the graph's activity.
        MainActivity mainActivity = new MainActivity();
        MainComponent mainComponent = DaggerMainComponent.builder().activityModule(new ActivityModule(activity))
                .fingerprintModule(new FingerprintModule(app)).applicationComponent(applicationComponent()).build();
        mainComponent.inject(mainActivity);
        assertSame(activity, mainComponent.activity());
        assertNotNull(mainActivity.mKeyguardManager);
        assertNotNull(mainActivity.mSharedPreferences);
        assertNotNull(mainActivity.mKeyStore);
        assertNotNull(mainActivity.mKeyGenerator);
        assertNotNull(mainActivity.mCipher);

        // Needs only a ContextModule, not the application component.
        QuickViewComponent quickView = DaggerQuickViewComponent.builder().contextModule(new ContextModule(app)).build();
        assertNotNull(quickView.getQvData());
        assertNotNull(quickView.getQvRegistration());
    }

    @Test
    public void buildersRefuseAMissingModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A Dagger builder throws IllegalStateException when a required module or component was
        // not set.
        assertThrows(IllegalStateException.class, () -> DaggerApplicationComponent.builder().build());
        assertThrows(IllegalStateException.class, () -> DaggerAbstractActivityComponent.builder()
                .activityModule(new ActivityModule(activity)).build());
        // Only fingerprintModule is missing here, so that is what the builder refuses.
        assertThrows(IllegalStateException.class, () -> DaggerMainComponent.builder()
                .activityModule(new ActivityModule(activity)).applicationComponent(applicationComponent()).build());
        assertThrows(IllegalStateException.class, () -> DaggerQuickViewComponent.builder().build());
    }
}
