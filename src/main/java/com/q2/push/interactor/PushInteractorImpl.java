/*
 * Keeps a device's push-notification registration in local storage and the matching server push
 * target in agreement, and reports outcomes through the caller's PushCallBack. enablePush,
 * disablePush and deletePush change the server target keyed by the stored push device ID, then
 * write the result into local storage. syncPush instead fetches the server target and compares
 * sync times to decide which side to overwrite. Local push state is an integer shared by all
 * paths: 1 is written when push is turned on, 2 when turned off and 3 when deleted. Server calls
 * are asynchronous, so results arrive through webservice callbacks rather than return values.
 */
package com.q2.push.interactor;

import android.util.Log;

import com.bugsnag.android.Bugsnag;
import com.q2.app.ws.models.PushResponseEntity;
import com.q2.push.data.PushLocalStorage;
import com.q2.push.data.model.PushChannels;
import com.q2.push.data.model.PushRegistration;
import com.q2.push.networking.PushWebservice;
import com.q2.sdk_interfaces.SdkUtils;

import java.util.Date;

public class PushInteractorImpl implements PushInteractor {
    private static final String TAG = "PushInteractorImpl";

    /**
     * Both collaborators come from the constructor and every operation uses them; localStorage
     * holds the state that decides whether a sync changes the server or the device.
     */
    private PushWebservice webservice;
    private PushLocalStorage localStorage;

    public PushInteractorImpl(PushWebservice webservice, PushLocalStorage localStorage){
        this.webservice = webservice;
        this.localStorage = localStorage;
    }

    @Override
    public PushRegistration getCurrentPushRegistration() {
        // Reads local storage only, without contacting the server, so it reflects whatever the
        // turn-on, turn-off or delete helpers last wrote.
        return localStorage.getSavedPushRegistration();
    }

    @Override
    public void syncPush(String userName, final PushCallBack callBack) {
        // A null name is reported to Bugsnag and the method returns without calling the callback,
        // so the caller gets neither success nor failure.
        if (userName == null){
            Bugsnag.notify(new Exception("syncPush: UserName is null"));
            return;
        }

        // Sync runs only for the user who owns the active registration, when no user owns it, or
        // when push is not on (state other than 1). Example: with state 1 and active user "alice",
        // a sync for "bob" skips the server and reports failure with an empty message.
        if (userName.equals(localStorage.getActiveUsername()) ||
                localStorage.getActiveUsername() == null ||
                localStorage.getPushState() != 1){
            syncPushWithServer(userName, callBack);
        } else {
            Log.d(TAG, "Second user logged in, do not sync");
            if (callBack != null) callBack.onFailure("");
        }
    }

    @Override
    public void enablePush(final String gcmToken, final String deviceNickname, final String userName,
                           final PushChannels pushChannels, final PushCallBack callBack) {

        // Both the update path and the create path use this callback, so local storage is written
        // the same way whichever server call succeeds; the stored user ID comes from the server
        // response, not from the caller.
        final WebCallback webCallback = new WebCallback() {
            @Override
            public void completedSuccesfully(final PushResponseEntity pushTarget) {
                turnOnLocalPush(gcmToken, deviceNickname, userName,  pushTarget.userId, pushChannels,
                        pushTarget.getServerSyncTimeAsDateTime());
                if (callBack != null) callBack.onSuccess();
            }

            @Override
            public void onError(final String message) {
                if (callBack != null) callBack.onFailure(message);
            }
        };

        // An existing server target is updated with enabled set to true, or undeleted if it is
        // marked deleted; a missing target is created from scratch.
        webservice.getPushTargetForDeviceID(localStorage.getPushDeviceID(), new PushWebservice.PushTargetCallback() {
            @Override public void onSuccess(PushResponseEntity pushTarget) {
                updatePush(gcmToken, deviceNickname, true, pushChannels, pushTarget, webCallback);
            }

            @Override public void onDeviceNotFound() {
                createNewDevicePushTarget(gcmToken, deviceNickname, userName, pushChannels, webCallback);
            }

            @Override public void onFailure(String message) {
                if (callBack != null) callBack.onFailure(message);
            }
        });
    }

    @Override
    public void disablePush(final PushCallBack callBack) {
        // Every outcome of this lookup switches local push off, so the device stops treating push
        // as on even when the server cannot be reached.
        webservice.getPushTargetForDeviceID(localStorage.getPushDeviceID(), new PushWebservice.PushTargetCallback() {
            @Override public void onSuccess(PushResponseEntity pushTarget) {
                // The server receives the stored token and nickname, enabled set to false, and all
                // three channels false.
                updatePush(localStorage.getFcmPushToken(), localStorage.getDeviceNickname(), false,
                        new PushChannels(false, false, false), pushTarget, new WebCallback() {
                            @Override
                            public void completedSuccesfully(PushResponseEntity pushTarget) {
                                // Success records the server's sync time so that a later sync does
                                // not see the device as newer; the failure paths fall back to the
                                // device clock.
                                turnOffLocalPush(pushTarget.getServerSyncTimeAsDateTime());
                                if (callBack != null) callBack.onSuccess();
                            }

                            @Override
                            public void onError(String message) {
                                turnOffLocalPush(new Date().getTime());
                                if (callBack != null) callBack.onFailure(message);
                            }
                        });
            }

            @Override public void onDeviceNotFound() {
                turnOffLocalPush(new Date().getTime());

                Log.d(TAG, "Device not found trying to disable push");

                if (callBack != null) callBack.onFailure("");
            }

            @Override public void onFailure(String message) {
                turnOffLocalPush(new Date().getTime());

                if (callBack != null) callBack.onFailure(message);
            }
        });
    }

    @Override
    public void deletePush(final PushCallBack callBack) {
        // Local registration is cleared after either outcome; only a non-null server target counts
        // as success, and its sync time is then recorded.
        webservice.deletePushTarget(localStorage.getPushDeviceID(), new PushWebservice.DeletePushTargetsCallback() {
            @Override
            public void onFailure(String message) {
                if (callBack != null) callBack.onFailure(message);
                deleteLocalPush(new Date().getTime());
            }

            @Override
            public void onSuccess(PushResponseEntity pushTarget, String message) {
                if (pushTarget != null){
                    if (callBack != null) callBack.onSuccess();
                    deleteLocalPush(pushTarget.getServerSyncTimeAsDateTime());
                } else {
                    // A null target goes through this callback's own onFailure, which reports
                    // failure and clears local data using the device clock; the UUX refresh below
                    // still runs.
                    onFailure(message);
                }

                update2FADeviceInUUX();
            }
        });
    }

    /**
     * Unlike deleteLocalPush, this keeps the FCM token and nickname, so a later enable through
     * updateServerToMatchDevice can reuse them; an active ID of -1 means no server user is saved.
     */
    private void turnOffLocalPush(long syncDate){
        localStorage.savePushState(2);
        localStorage.saveActiveUsername(null);
        localStorage.savePushChannels(new PushChannels());
        localStorage.saveActiveID(-1);
        localStorage.saveSyncDate(syncDate);
    }

    /**
     * Writes every field that the sync comparison reads, including the sync date, so an immediate
     * re-sync against the same server target finds the two sides equal.
     */
    private void turnOnLocalPush(String gcmToken, String deviceNickName, String userName, int userID, PushChannels channels, long syncDate) {
        localStorage.saveFcmPushToken(gcmToken);
        localStorage.savePushState(1);
        localStorage.saveDeviceNickname(deviceNickName);
        localStorage.saveActiveUsername(userName);
        localStorage.savePushChannels(channels);
        localStorage.saveActiveID(userID);
        localStorage.saveSyncDate(syncDate);
    }

    /**
     * Clears every stored field and marks state 3, which updateServerToMatchDevice maps back to
     * deletePush.
     */
    private void deleteLocalPush(long syncDate){
        localStorage.savePushState(3);
        localStorage.saveFcmPushToken(null);
        localStorage.saveDeviceNickname(null);
        localStorage.saveActiveUsername(null);
        localStorage.saveActiveID(-1);
        localStorage.savePushChannels(null);
        localStorage.saveSyncDate(syncDate);
    }

    /**
     * Replays the device's current state onto the server by calling the matching public operation;
     * for example, state 1 re-enables push with the stored token, nickname and channels. Any other
     * state value reports failure with an empty message.
     */
    private void updateServerToMatchDevice(final String userName, final PushCallBack callBack){
        if (localStorage.getPushState() == 1){
            enablePush(localStorage.getFcmPushToken(), localStorage.getDeviceNickname(), userName, localStorage.getPushChannels(), callBack);
        } else if (localStorage.getPushState() == 2){
            disablePush(callBack);
        } else if (localStorage.getPushState() == 3){
            deletePush(callBack);
        } else {
            Log.d(TAG, "updateServerToMatchDevice called and local PushState is " + localStorage.getPushState());
            if (callBack != null) callBack.onFailure("");
        }
    }

    private void updateDeviceToMatchServer(final String userName, final PushResponseEntity pushTarget, final PushChannels channels){
        // A non-positive server sync time is replaced by the device clock; for example, a server
        // time of 0 stores the current time as the sync date.
        long serverTime = pushTarget.getServerSyncTimeAsDateTime();
        if (serverTime <= 0){
            serverTime = new Date().getTime();
        }
        // The deleted flag is checked before the enabled flag, so a target marked both is cleared
        // locally.
        if (pushTarget.deleted){
            deleteLocalPush(serverTime);
        } else if (pushTarget.enabled){
            turnOnLocalPush(pushTarget.gcmToken, pushTarget.nickName, userName, pushTarget.userId, channels, serverTime);
        } else {
            turnOffLocalPush(serverTime);
            // Keep the server's nickname on the device even though push is disabled
            localStorage.saveDeviceNickname(pushTarget.nickName);
        }
    }

    private void syncWithPushResponseEntity(final String userName, final PushResponseEntity pushTarget, final PushCallBack callBack){
        // Built from the server's three channel flags so that it can be compared with the stored
        // channels through equals.
        final PushChannels serverPushChannels = new PushChannels(pushTarget.useForAlerts, pushTarget.useForSecAlerts, pushTarget.useForSAC);

        boolean updateServer = false;

        // First, if push data is changed on either the device or server, update whichever one is out of date
        if (!pushTarget.nickName.equals(localStorage.getDeviceNickname()) ||
                pushTarget.enabled != (localStorage.getPushState() == 1) ||
                pushTarget.deleted != (localStorage.getPushState() == 3) ||
                !serverPushChannels.equals(localStorage.getPushChannels())){

            // Ties go to the device: equal sync times set updateServer instead of overwriting
            // local data. Example: server 1000 against local 1000 pushes the device values to the
            // server, while server 1001 against local 1000 pulls the server values onto the
            // device.
            if (pushTarget.getServerSyncTimeAsDateTime() > localStorage.getSyncTime()){
                // Server data is up to date, update device
                updateDeviceToMatchServer(userName, pushTarget, serverPushChannels);
            } else {
                // Device data is up to date, update server
                updateServer = true;
            }
        }

        // Next, we verify that the push token is correct and, if a user ID is saved on the device, that it matches.
        // Note that we need to do this AFTER we update the device to match the server in case the server values
        // were more up to date. But we check here using the device FCM push token, which should have been updated in
        // updateDeviceToMatchServer, because we don't want to create a situation where the device updates to match the
        // server and then the server says the device's sync values are out of date and we update the server with
        // the out of date device values.
        if (!pushTarget.gcmToken.equals(localStorage.getFcmPushToken())
                || (localStorage.getActiveUserID() != -1 && pushTarget.userId != localStorage.getActiveUserID())
                || updateServer){
            // Runs at most once per sync, even when several of the checks fail.
            updateServerToMatchDevice(userName, callBack);
        } else if (callBack != null){
            callBack.onSuccess();
        }
    }

    /**
     * Call the web service to sync push data with the server
     */
    private void syncPushWithServer(final String userName, final PushCallBack callBack){
        webservice.getPushTargetForDeviceID(localStorage.getPushDeviceID(), new PushWebservice.PushTargetCallback() {
            @Override
            public void onDeviceNotFound() {
                // With no server record, only a device that has push on recreates it; for any
                // other state there is nothing to sync.
                if (localStorage.getPushState() == 1){
                    updateServerToMatchDevice(userName, callBack);
                } else if (callBack != null){
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed lookup leaves local storage unchanged.
                Log.d(TAG, "Failed to get push status from server: " + message);
                if (callBack != null){
                    callBack.onFailure(message);
                }
            }

            @Override
            public void onSuccess(PushResponseEntity pushTarget) {
                syncWithPushResponseEntity(userName, pushTarget, callBack);
            }
        });
    }

    private void createNewDevicePushTarget(final String gcmToken, final String deviceNickname, String userName,
                                           final PushChannels pushChannels, final WebCallback callBack){
        // The server creates the target under the stored push device ID; a device-not-found answer
        // to this call is treated as an error.
        webservice.createPushTarget(localStorage.getPushDeviceID(), gcmToken, deviceNickname, pushChannels, new PushWebservice.PushTargetCallback() {
            @Override
            public void onDeviceNotFound() {
                if (callBack != null){
                    callBack.onError("");
                }
                Log.d(TAG, "Error creating push target on server, got device not found.");
            }

            @Override
            public void onFailure(String message) {
                if (callBack != null){
                    callBack.onError(message);
                }
                Log.d(TAG, "Failed to create new push target, got message: " + message);
            }

            @Override
            public void onSuccess(PushResponseEntity pushTarget) {
                if (pushTarget != null){
                    if (callBack != null){
                        callBack.completedSuccesfully(pushTarget);
                    }
                } else {
                    Log.d(TAG, "createNewDevicePushTarget returned OnSuccess with null pushTarget");
                    if (callBack != null){
                        callBack.onError("");
                    }
                }

                // The UUX refresh runs after any onSuccess, including one with a null target, but
                // not after either failure callback.
                update2FADeviceInUUX();
            }
        });
    }

    private void updatePush(String gcmToken, String deviceNickname, boolean enabled, PushChannels pushChannels, final PushResponseEntity currentTarget,
                            final WebCallback webCallback){
        // A difference between the values sent and the values the server echoes back is only
        // logged; the server's values are still passed on as success, so local storage takes the
        // server's user ID and sync time.
        PushWebservice.PushTargetCallback updatePushCallback = new PushWebservice.PushTargetCallback() {
            @Override
            public void onSuccess(PushResponseEntity pushTarget) {
                if (pushTarget != null){
                    if (!pushTarget.gcmToken.equals(gcmToken)
                            || !pushTarget.nickName.equals(deviceNickname)
                            || pushTarget.enabled != enabled
                            || currentTarget.userId != pushTarget.userId) {
                        Log.d(TAG, "Attempted to update push target with following values:" +
                                "\n\tfcmToken: " + gcmToken + "\n\tnickname: " + deviceNickname + "\n\tenabled: " + enabled
                                + "\n\t:userId:" + currentTarget.userId
                                + "\n\nServer responded with different values:" +
                                "\n\tfcmToken" + pushTarget.gcmToken + "\n\tnickname: " + pushTarget.nickName + "\n\tenabled: " + pushTarget.enabled
                                + "\n\tuseForAlerts: " + pushTarget.useForAlerts + "\n\tuseForSecAlerts: " + pushTarget.useForSecAlerts
                                + "\n\tuseForSac: " + pushTarget.useForSAC
                                + "\n\t:userId:" + pushTarget.userId
                        );
                    }

                    if (webCallback != null){
                        webCallback.completedSuccesfully(pushTarget);
                    }
                } else {
                    Log.d(TAG, "updateDevicePushTarget returned onSuccess with null pushTarget");
                    if (webCallback != null){
                        webCallback.onError("");
                    }
                }

                update2FADeviceInUUX();
            }

            @Override
            public void onDeviceNotFound() {
                Log.d(TAG, "Device not found trying to update push target");
                if (webCallback != null){
                    webCallback.onError("");
                }
            }

            @Override
            public void onFailure(String message) {
                if (webCallback != null){
                    webCallback.onError(message);
                }
            }
        };
        // A target flagged deleted is undeleted rather than updated; both calls take the same
        // arguments and the same callback.
        if (currentTarget.deleted){
            webservice.undeletePushTarget(localStorage.getPushDeviceID(), gcmToken, deviceNickname, enabled, pushChannels, updatePushCallback);
        } else {
            webservice.updatePushTarget(localStorage.getPushDeviceID(), gcmToken, deviceNickname, enabled, pushChannels, updatePushCallback);
        }
    }

    private void update2FADeviceInUUX() {
        // Asks the embedded UUX page to reload its MFA target list so that it shows the device's
        // current push target; null is passed as the second argument to runJavascriptInUUX.
        String javaScript = "uuxIntegrationController.refreshMfaTargetsModel();";
        SdkUtils.INSTANCE.runJavascriptInUUX(javaScript, null);
    }

    /**
     * Private two-outcome callback that lets enablePush and disablePush attach their own
     * local-storage writes to updatePush and createNewDevicePushTarget.
     */
    private interface WebCallback{
        void completedSuccesfully(PushResponseEntity pushTarget);
        void onError(String message);
    }
}
