package com.q2.sdk_interfaces;

/**
 * An SDK module whose public (Context, String, MethodModuleCallback) methods SdkModuleStore calls by
 * name.
 */
public interface MethodModule {

    /** Handed to each called method, to answer its caller. */
    interface MethodModuleCallback {
    }
}
