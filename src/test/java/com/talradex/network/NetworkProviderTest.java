package com.talradex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;

import com.talradex.APIGuard;

import java.io.IOException;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import internal.Messages;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkProviderTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own server, shut down afterwards.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static NetworkProvider provider(APIGuard.Callback callback) {
        // Calls give up after 5 seconds.
        return new NetworkProvider(RuntimeEnvironment.getApplication(), callback, 5, TimeUnit.SECONDS);
    }

    @Test
    public void fetchRefusesNonNetworkUrlsThenStopsAtTheHiddenConnectivityServiceName() {
        NetworkProvider provider = provider(null);
        // "http:/localhost/" has one slash and so no host. Both URLs are refused before any
        // connection is tried.
        for (String url : new String[]{"http:/localhost/", "not a url"}) {
            IOException invalid = assertThrows(IOException.class,
                    () -> provider.fetch(url, null, Collections.emptyMap()));
            assertEquals(url, Messages.ErrorCode.INVALID_URL.getCode(), invalid.getMessage());
        }
        // The host's network is up, but the connectivity service is asked for by its hidden name ("").
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports a connected network by default, so NO_NETWORK must come from the
        // provider's own lookup.
        assertTrue(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo().isConnected());
        IOException offline = assertThrows(IOException.class, () -> provider.fetch(server.url("/").toString(),
                Collections.singletonMap("Accept", "text/plain"), Collections.singletonMap("q", "1")));
        assertEquals(Messages.ErrorCode.NO_NETWORK.getCode(), offline.getMessage());
        // The request is dropped before anything reaches the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void certCheckRefusesPlainHttpAndHandsTheHandshakeToTheCallback() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName(InetAddress.getByName("localhost").getCanonicalHostName()).build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build();
        HandshakeCertificates clientCertificates = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        // Two responses: one for the provider call and one for the client without a callback.
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok"));

        List<Certificate> checked = new ArrayList<>();
        List<String> hosts = new ArrayList<>();
        NetworkProvider provider = provider((certificates, host) -> {
            checked.addAll(certificates);
            hosts.add(host);
        });
        // The user-agent header's name is hidden, so that interceptor is left out to reach this one.
        OkHttpClient.Builder builder = provider.getHttpClientBuilder();
        builder.interceptors().removeIf(interceptor -> interceptor instanceof UserAgentInterceptor);
        provider.setCallFactory(builder
                .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager()).build());

        // Same server, plain http. It is refused before sending, so the request count stays 0.
        Request plain = new Request.Builder().url(server.url("/").newBuilder().scheme("http").build()).build();
        IOException notHttps = assertThrows(IOException.class, () -> provider.executeRequest(plain));
        assertEquals(Messages.ErrorCode.NOT_HTTPS.getCode(), notHttps.getMessage());
        assertEquals(0, server.getRequestCount());

        try (Response response = provider.executeRequest(new Request.Builder().url(server.url("/")).build())) {
            assertEquals("ok", response.body().string());
        }
        // The callback sees exactly the server's one-certificate chain and the host it was reached
        // on.
        assertEquals(Collections.singletonList(certificate.certificate()), checked);
        assertEquals(Collections.singletonList(server.getHostName()), hosts);

        // With a null callback the interceptor lets the HTTPS call through unchecked.
        OkHttpClient unchecked = new OkHttpClient.Builder().addInterceptor(new CertCheckInterceptor(null))
                .sslSocketFactory(clientCertificates.sslSocketFactory(), clientCertificates.trustManager()).build();
        try (Response response = unchecked.newCall(new Request.Builder().url(server.url("/")).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void userAgentAndModernTlsStopAtTheirHiddenNames() {
        // The user-agent header is added under its hidden name (""), which OkHttp refuses.
        Request request = new Request.Builder().url(server.url("/")).build();
        IllegalArgumentException noHeaderName = assertThrows(IllegalArgumentException.class,
                () -> provider(null).executeRequest(request));
        assertEquals("name is empty", noHeaderName.getMessage());
        // The header is built before sending, so nothing reaches the server.
        assertEquals(0, server.getRequestCount());

        // Empty trust: only a trust manager is needed to reach the factory's constructor.
        HandshakeCertificates trusted = new HandshakeCertificates.Builder().build();
        // The TLS context's protocol name is hidden too, so the factory is never made.
        assertThrows(NoSuchAlgorithmException.class, () -> new ModernTLSSocketFactory(trusted.trustManager()));
    }
}
