package com.q2.sdk_interfaces;

/**
 * An SDK module that SdkModuleStore hands out by identifier.
 */
public interface UIModule {
}
