package com.q2.app.ws;

/**
 * Body of ServiceCalls.postSDKForm.
 */
public class SdkFormBodyEntity {
}
