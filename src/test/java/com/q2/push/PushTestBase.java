package com.q2.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.ServiceCalls;
import com.q2.app.ws.models.PushResponseEntity;
import com.q2.backend.MobileWsBackend;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.interactor.PushInteractor;
import com.q2.sdk_interfaces.SdkUtils;
import com.q2.sdk_interfaces.SdkUtilsProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Base for tests that reach an in-process MobileWsBackend through the real ServiceBuilder main
 * service, with local storage and SDK callbacks observable.
 */
public abstract class PushTestBase {
    protected MobileWsBackend backend;
    protected ServiceCalls calls;
    protected PushLocalStorage storage;
    protected boolean sacAllowed = true;
    protected final List<String> uuxScripts = new ArrayList<>();
    protected String outcome;
    protected final PushInteractor.PushCallBack callBack = new PushInteractor.PushCallBack() {
        public void onSuccess() { outcome = "ok"; }
        public void onFailure(String message) { outcome = "failed:" + message; }
    };

    @Before
    public void startBackend() throws Exception {
        backend = new MobileWsBackend(0);
        backend.start();
        // Static session state is cleared before the main service is pointed at this backend.
        ServiceBuilder.resetStaticFields();
        ServiceBuilder.initMainService(backend.getBaseUrl(), null);
        calls = ServiceBuilder.getMainService().create(ServiceCalls.class);
        // The proxy records every script run in UUX and answers isSacViaPushAllowed from
        // sacAllowed. Every other method returns null, which throws if that method's return type
        // is primitive.
        SdkUtils.INSTANCE.setProvider((SdkUtilsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SdkUtilsProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("runJavascriptInUUX")) uuxScripts.add((String) args[0]);
                    return method.getName().equals("isSacViaPushAllowed") ? sacAllowed : null;
                }));
        storage = new PushLocalStorage(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so posted callbacks
     * run. It stops early only once the condition holds and no OkHttp call is still running, so
     * follow-up requests finish too.
     */
    protected void await(Callable<Boolean> done) throws Exception {
        OkHttpClient client = (OkHttpClient) ServiceBuilder.getMainService().callFactory();
        for (int i = 0; i < 500 && !(done.call() && client.dispatcher().runningCallsCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if the condition never became true within the rounds.
        assertTrue(done.call());
    }

    /**
     * Looks up the target of the stored device id; null when the backend has none.
     */
    protected PushResponseEntity serverTarget() throws Exception {
        List<PushResponseEntity> data = calls.getPushTargetForDeviceID(storage.getPushDeviceID()).execute().body().data;
        return data.isEmpty() ? null : data.get(0);
    }
}
