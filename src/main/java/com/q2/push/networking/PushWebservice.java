package com.q2.push.networking;

import com.q2.app.ws.models.PushResponseEntity;
import com.q2.push.data.model.PushChannels;

import java.util.List;

/**
 * The server's push-target calls, each answering through its callback.
 */
public interface PushWebservice {

    void createPushTarget(String deviceString, String gcmToken, String nickName, PushChannels enabledChannels,
                          PushTargetCallback callback);

    void deletePushTarget(String deviceId, DeletePushTargetsCallback callback);

    void getPushTargetForDeviceID(String deviceID, PushTargetCallback callback);

    void getPushTargets(PushTargetListResponseCallback callback);

    /**
     * enabled is a boxed Boolean, so callers may pass null.
     */
    void undeletePushTarget(String deviceId, String gcmToken, String nickName, Boolean enabled,
                            PushChannels enabledChannels, PushTargetCallback callback);

    void updatePushTarget(String deviceID, String gcmToken, String nickName, Boolean enabled,
                          PushChannels enabledChannels, PushTargetCallback callback);

    /**
     * onDeviceNotFound is reported apart from onFailure, so callers can treat a missing target on
     * its own.
     */
    interface PushTargetCallback {
        void onSuccess(PushResponseEntity pushTarget);
        void onDeviceNotFound();
        void onFailure(String message);
    }

    /**
     * The delete answer carries the affected target together with a message.
     */
    interface DeletePushTargetsCallback {
        void onSuccess(PushResponseEntity pushTarget, String message);
        void onFailure(String message);
    }

    interface PushTargetListResponseCallback {
        void onSuccess(List<PushResponseEntity> pushTargets);
        void onFailure(String message);
    }
}
