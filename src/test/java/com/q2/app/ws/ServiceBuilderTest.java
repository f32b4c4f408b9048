package com.q2.app.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.google.gson.JsonObject;
import com.talradex.AGRequest;
import com.talradex.APIGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class ServiceBuilderTest {

    /**
     * Each test gets its own server, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private String base;

    @Before
    public void setUp() throws Exception {
        server.start();
        base = "http://localhost:" + server.getPort();
        // ServiceBuilder keeps its session in static fields, so they are reset before every test
        // to stop state leaking between tests.
        ServiceBuilder.resetStaticFields();
        ServiceBuilder.initMainService(base, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private ServiceCalls calls() {
        return ServiceBuilder.getMainService().create(ServiceCalls.class);
    }

    /**
     * Queues an empty 204 answer so the call completes, then returns the request as the server
     * received it.
     */
    private RecordedRequest send(Call<?> call) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(204));
        call.execute();
        return server.takeRequest();
    }

    @Test
    public void cookiesKeepOneValuePerNameWithoutAttributes() throws Exception {
        // Everything after the first ";" is dropped. Input that starts with an attribute keeps
        // nothing, and setCookie then stores nothing for it.
        assertEquals("sid=abc", ServiceBuilder.removeAttributesFromCookie("sid=abc; Path=/; HttpOnly"));
        assertEquals("", ServiceBuilder.removeAttributesFromCookie("Path=/; HttpOnly"));
        ServiceBuilder.setCookie("sid=abc; Path=/; HttpOnly");
        ServiceBuilder.setCookie("lang=en; Secure");
        // A later value for the same name replaces the earlier one, so only sid=def and lang=en
        // remain.
        ServiceBuilder.setCookie("sid=def; Max-Age=60");
        ServiceBuilder.setCookie("Path=/; Secure");
        ServiceBuilder.setCookie("sid=def; SameSite=Lax");
        String cookie = send(calls().getPushTargets()).getHeader("Cookie");
        // Compared as sets because the order of the stored cookies is not fixed.
        assertEquals(Set.of("sid=def", "lang=en"), Set.of(cookie.split("; ")));

        ServiceBuilder.clearCookies();
        // After clearing, the Cookie header is still sent, but empty.
        assertEquals("", send(calls().getPushTargets()).getHeader("Cookie"));
    }

    @Test
    public void resetStaticFieldsStartsAFreshSession() {
        ServiceBuilder.setCookie("sid=abc");
        ServiceBuilder.setQ2Token("q2");
        ServiceBuilder.setAndroidId("device-1");
        // The map taken before the reset still holds the old cookie afterwards, so the reset
        // installs a new map rather than emptying this one.
        HashMap<String, String> earlier = ServiceBuilder.getWebserviceCookies();
        ServiceBuilder.resetStaticFields();
        assertEquals("abc", earlier.get("sid"));
        assertTrue(ServiceBuilder.getWebserviceCookies().isEmpty());
        assertEquals("", ServiceBuilder.getQ2Token());
        assertEquals("", ServiceBuilder.getAndroidId());
        // With the endpoint reset to empty, building the main service throws.
        try {
            ServiceBuilder.getMainService();
            throw new AssertionError("the endpoint should be gone");
        } catch (IllegalArgumentException expected) {
            // Retrofit refuses the empty base URL
        }
    }

    @Test
    public void mainServiceSendsSessionHeadersAndGuardsOnlyLogonPaths() throws Exception {
        ServiceBuilder.setAndroidId("device-1");
        ServiceBuilder.setQ2Token("q2");
        ServiceBuilder.setToken("csrf");
        ServiceBuilder.setCookie("sid=abc");
        // Initialised again after the session values are set, this time with a guard.
        ServiceBuilder.initMainService(base, new APIGuard());

        RecordedRequest plain = send(calls().getPushTargets());
        assertEquals(Constants.USER_AGENT, plain.getHeader("User-Agent"));
        assertEquals(Constants.CONTENT_TYPE, plain.getHeader("Content-Type"));
        assertEquals(Constants.ACCEPT_HEADER, plain.getHeader("Accept"));
        assertEquals("device-1", plain.getHeader("Device-Id"));
        assertEquals("q2", plain.getHeader("q2token"));
        assertEquals("csrf", plain.getHeader("x-csrf"));
        assertEquals("sid=abc", plain.getHeader("Cookie"));
        // Without a logon path, the guard adds neither the Mob header nor the signature.
        assertNull(plain.getHeader("Mob"));
        assertNull(plain.getHeader(APIGuard.SIGNATURE_HEADER));

        // Only these two logon calls are guarded, and they still carry the session headers.
        for (Call<?> call : List.of(calls().loginUser(new JsonObject()), calls().postPreLogonUser(new JsonObject()))) {
            RecordedRequest guarded = send(call);
            assertEquals("a", guarded.getHeader("Mob"));
            assertNotNull(guarded.getHeader(APIGuard.SIGNATURE_HEADER));
            assertEquals("q2", guarded.getHeader("q2token"));
        }

        // An empty URL keeps the endpoint, drops the cached service and takes the new (no) guard.
        Retrofit cached = ServiceBuilder.getMainService();
        // getMainService keeps handing out the same Retrofit until initMainService runs again.
        assertSame(cached, ServiceBuilder.getMainService());
        ServiceBuilder.initMainService("", null);
        assertNotSame(cached, ServiceBuilder.getMainService());
        assertEquals(cached.baseUrl(), ServiceBuilder.getMainService().baseUrl());
        RecordedRequest unguarded = send(calls().loginUser(new JsonObject()));
        assertEquals("/mobilews/logonUser", unguarded.getPath());
        assertNull(unguarded.getHeader("Mob"));
    }

    @Test
    public void failingGuardIsReportedAndTheLogonStillGoes() throws Exception {
        // Bugsnag is started with automatic session tracking off, so the only thing observed is
        // the error callback below.
        Configuration configuration = new Configuration("0123456789abcdef0123456789abcdef");
        configuration.setAutoTrackSessions(false);
        Bugsnag.start(RuntimeEnvironment.getApplication(), configuration);
        List<Throwable> reported = new ArrayList<>();
        // The callback records the error and returns false, which makes Bugsnag drop the event
        // instead of delivering it.
        Bugsnag.addOnError(event -> reported.add(event.getOriginalError()) && false);
        ServiceBuilder.initMainService(base, new APIGuard() {
            @Override
            public void transformRequest(AGRequest request) {
                throw new IllegalStateException("guard down");
            }
        });

        // A throwing guard must not block the logon. The request still goes out unsigned, and the
        // exception is handed to Bugsnag.
        RecordedRequest logon = send(calls().loginUser(new JsonObject()));
        assertEquals("/mobilews/logonUser", logon.getPath());
        assertNull(logon.getHeader("Mob"));
        assertEquals("guard down", reported.get(0).getMessage());
    }

    @Test
    public void genericServiceSendsOnlyItsThreeHeadersFromANewClient() throws Exception {
        ServiceBuilder.setAndroidId("device-1");
        ServiceBuilder.setQ2Token("q2");
        ServiceBuilder.setCookie("sid=abc");
        Retrofit generic = ServiceBuilder.getGenericService(base + "/");
        // Each getGenericService call builds a new client, so nothing from the main service's
        // session carries over.
        assertNotSame(generic.callFactory(), ServiceBuilder.getGenericService(base + "/").callFactory());

        // The generic service sends only the three fixed headers: no device id, token or cookie.
        RecordedRequest request = send(generic.create(ServiceCalls.class).getQ2Configurations());
        assertEquals("/q2config", request.getPath());
        assertEquals(Constants.USER_AGENT, request.getHeader("User-Agent"));
        assertEquals(Constants.CONTENT_TYPE, request.getHeader("Content-Type"));
        assertEquals(Constants.ACCEPT_HEADER, request.getHeader("Accept"));
        assertNull(request.getHeader("Device-Id"));
        assertNull(request.getHeader("q2token"));
        assertNull(request.getHeader("Cookie"));
    }

    @Test
    public void retrofitTakesEveryServiceCallAndFillsTheirUrls() throws Exception {
        // validateEagerly makes Retrofit parse every ServiceCalls method at once, so a bad
        // annotation on any of them fails here rather than on first use.
        ServiceBuilder.getMainService().newBuilder().validateEagerly(true).build().create(ServiceCalls.class);
        assertEquals("/mobilews/account/7", send(calls().getAccount(7)).getPath());
        assertEquals("/mobilews/accountHistory/7/1/2", send(calls().getAccountHistory(7, 1, 2)).getPath());
        // getWearAccounts takes a full URL, which replaces the base URL.
        assertEquals("/watch", send(calls().getWearAccounts(base + "/watch")).getPath());
        assertEquals("/mobile/Watch_Balances?wearWebServicePassword=p&wearServiceUserName=u&cacheDb=c",
                send(calls().getWearAccountTransactions("p", "u", "c")).getPath());
    }
}
