/*
 * Stand-in for the bot-defence SDK's request shape (see APIGuard): a method, a URL and a header map
 * that the guard and the caller add to.
 */
package com.talradex;

import java.util.HashMap;
import java.util.Map;

public class AGRequest {

    private final String method;
    private final String url;
    private final Map<String, String> headers = new HashMap<>();

    private AGRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private String method = "GET";
        private String url;

        public Builder post(byte[] body) {
            method = "POST";
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public AGRequest build() {
            return new AGRequest(method, url);
        }
    }
}
