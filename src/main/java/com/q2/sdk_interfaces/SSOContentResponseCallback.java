package com.q2.sdk_interfaces;

/**
 * Answer of SdkUtilsProvider.getSSOContent.
 */
public interface SSOContentResponseCallback {

    void onReceivingSSOContent(String content);

    /**
     * An error answer comes as text here; failures with a Throwable go to onFailure.
     */
    void onReceivingErrorContent(String errorContent);

    void onFailure(Throwable throwable);
}
