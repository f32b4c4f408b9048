/*
 * Stand-in for Bugsnag's OkHttp plugin (com.bugsnag:bugsnag-plugin-android-okhttp is not served).
 * As the plugin does, it is an OkHttp EventListener and a Bugsnag Plugin: once Bugsnag has loaded
 * it (Configuration.addPlugin before Bugsnag.start), it leaves a REQUEST breadcrumb for each call
 * with its method, URL, status and duration; until then it leaves none.
 */
package com.bugsnag.android.okhttp;

import com.bugsnag.android.BreadcrumbType;
import com.bugsnag.android.Client;
import com.bugsnag.android.Plugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Response;

public class BugsnagOkHttpPlugin extends EventListener implements Plugin {

    private final Map<Call, Long> startTimes = new ConcurrentHashMap<>();
    private final Map<Call, Integer> statuses = new ConcurrentHashMap<>();
    private volatile Client client;

    @Override
    public void load(Client client) {
        this.client = client;
    }

    @Override
    public void unload() {
        client = null;
    }

    @Override
    public void callStart(Call call) {
        startTimes.put(call, System.currentTimeMillis());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        statuses.put(call, response.code());
    }

    @Override
    public void callEnd(Call call) {
        Integer status = statuses.get(call);
        leaveBreadcrumb(call, status != null && status < 400 ? "OkHttp call succeeded" : "OkHttp call failed");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        leaveBreadcrumb(call, "OkHttp call error");
    }

    private void leaveBreadcrumb(Call call, String message) {
        Long start = startTimes.remove(call);
        Integer status = statuses.remove(call);
        Client bugsnag = client;
        if (bugsnag == null || start == null) {
            return;
        }
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("method", call.request().method());
        metadata.put("url", call.request().url().newBuilder().query(null).build().toString());
        metadata.put("duration", System.currentTimeMillis() - start);
        if (status != null) {
            metadata.put("status", status);
        }
        bugsnag.leaveBreadcrumb(message, metadata, BreadcrumbType.REQUEST);
    }
}
