/*
 * Stand-in for the bot-defence SDK's guard, whose service can't be had here. It works out the
 * guard's headers from each request and keeps the state the server's headers hand back.
 */
package com.talradex;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

public class APIGuard {

    /** Header that carries the request's signature. */
    public static final String SIGNATURE_HEADER = "X-Guard-Signature";
    /** Header through which the server and the guard pass their state. */
    public static final String STATE_HEADER = "X-Guard-State";

    private String state;

    public interface Callback {
        void checkCertificates(List<Certificate> certificates, String host);
    }

    /** Adds the guard's headers, worked out from the request, to the request's header map. */
    public void transformRequest(AGRequest request) {
        String signed = request.getMethod() + " " + request.getUrl();
        request.getHeaders().put(SIGNATURE_HEADER, Integer.toHexString(signed.hashCode()));
        if (state != null) {
            request.getHeaders().put(STATE_HEADER, state);
        }
    }

    /** Takes in the state that the server's headers say, if they say any. */
    public void parseResponse(AGResponse response) {
        for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
            if (STATE_HEADER.equalsIgnoreCase(header.getKey())) {
                state = header.getValue();
            }
        }
    }
}
