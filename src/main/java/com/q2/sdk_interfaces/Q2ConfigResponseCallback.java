package com.q2.sdk_interfaces;

import org.json.JSONObject;

/**
 * Answer of SdkUtilsProvider.getQ2ConfigObject.
 */
public interface Q2ConfigResponseCallback {

    void onReceivingQ2ConfigObject(JSONObject q2Config);

    void onReceivingErrorContent(String errorContent);

    /**
     * onFailure carries a Throwable; onReceivingErrorContent carries the error as text.
     */
    void onFailure(Throwable throwable);
}
