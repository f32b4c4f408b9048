package com.q2.app.ws.models;

/**
 * The logon answer as Q2LoginResponseManager decodes it.
 */
public class LoginResponseEntity {
    /**
     * An int, so it reads 0, never null, until a value is set.
     */
    public int errorReturnCode;
}
