package com.q2.push.interactor;

import com.q2.push.data.model.PushChannels;
import com.q2.push.data.model.PushRegistration;

/**
 * Keeps the device's push registration and the server's push target in step.
 */
public interface PushInteractor {

    PushRegistration getCurrentPushRegistration();

    /**
     * PushModule passes a null callBack, so implementations must allow it.
     */
    void syncPush(String userName, PushCallBack callBack);

    void enablePush(String gcmToken, String deviceNickname, String userName, PushChannels pushChannels,
                    PushCallBack callBack);

    void disablePush(PushCallBack callBack);

    void deletePush(PushCallBack callBack);

    interface PushCallBack {
        void onSuccess();
        void onFailure(String message);
    }
}
