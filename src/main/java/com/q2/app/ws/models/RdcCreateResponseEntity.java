package com.q2.app.ws.models;

/**
 * The service's answer to a mobile deposit.
 */
public class RdcCreateResponseEntity {
    /**
     * A boolean field, so it reads false until a value is set.
     */
    public boolean success;
    public String message;
}
