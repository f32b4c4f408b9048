/*
 * Stand-in for the bot-defence SDK's response shape (see APIGuard): the headers a response carried.
 */
package com.talradex;

import java.util.HashMap;
import java.util.Map;

public class AGResponse {

    private final Map<String, String> headers;

    private AGResponse(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private final Map<String, String> headers = new HashMap<>();

        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public AGResponse build() {
            return new AGResponse(headers);
        }
    }
}
