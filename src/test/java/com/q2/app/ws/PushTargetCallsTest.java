package com.q2.app.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.q2.app.ws.models.PushBodyEntity;
import com.q2.app.ws.models.PushResponseEntity;
import com.q2.app.ws.models.PushWrapperEntity;
import com.q2.push.PushTestBase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class PushTargetCallsTest extends PushTestBase {

    /**
     * Runs the call synchronously and fails with the HTTP message unless the status is 2xx. Every
     * push-target call answers with a list, so single results are read as element 0.
     */
    private static List<PushResponseEntity> data(Call<PushWrapperEntity> call) throws Exception {
        Response<PushWrapperEntity> response = call.execute();
        assertTrue(response.message(), response.isSuccessful());
        return response.body().data;
    }

    @Test
    public void backendAnswersPushTargetCallsWithWhatWasStored() throws Exception {
        // The slash in "device/1" checks that the device string survives as one path segment. A
        // fresh backend answers an empty list here, not an error.
        assertTrue(data(calls.getPushTargetForDeviceID("device/1")).isEmpty());

        PushBodyEntity body = new PushBodyEntity();
        body.deviceString = "device/1";
        body.gcmToken = "token-1";
        body.nickname = "Phone";
        body.enabled = true;
        body.useForAlerts = true;
        body.useForSAC = true;
        // Taken before the create so the stored sync time can be bounded on both sides. That only
        // works if the sync time is in epoch milliseconds.
        long before = System.currentTimeMillis();
        PushResponseEntity created = data(calls.createPushTarget(body)).get(0);
        assertEquals("token-1", created.gcmToken);
        assertEquals("Phone", created.nickName);
        assertTrue(created.enabled && created.useForAlerts && created.useForSAC);
        assertFalse(created.deleted || created.useForSecAlerts);
        assertTrue(created.getServerSyncTimeAsDateTime() >= before);
        assertTrue(created.getServerSyncTimeAsDateTime() <= System.currentTimeMillis());

        body.nickname = "Tablet";
        body.enabled = false;
        body.useForSecAlerts = true;
        PushResponseEntity updated = data(calls.updatePushTarget("device/1", body)).get(0);
        assertEquals("Tablet", updated.nickName);
        assertFalse(updated.enabled);
        assertTrue(updated.useForSecAlerts);
        assertTrue(updated.getServerSyncTimeAsDateTime() >= created.getServerSyncTimeAsDateTime());

        // Delete only flags the target. The lookup still returns it with its last nickname, and
        // undelete clears the flag again.
        assertTrue(data(calls.deletePushTarget("device/1")).get(0).deleted);
        PushResponseEntity stored = data(calls.getPushTargetForDeviceID("device/1")).get(0);
        assertTrue(stored.deleted);
        assertEquals("Tablet", stored.nickName);
        assertFalse(data(calls.undeletePushTarget("device/1", body)).get(0).deleted);

        body.deviceString = "device-2";
        data(calls.createPushTarget(body));
        assertEquals(2, data(calls.getPushTargets()).size());
        // Updating a device string the backend never stored answers 404 instead of creating it.
        assertEquals(404, calls.updatePushTarget("device-3", body).execute().code());
    }
}
