package com.q2.push.interactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.q2.app.ws.models.PushBodyEntity;
import com.q2.app.ws.models.PushResponseEntity;
import com.q2.backend.MobileWsBackend;
import com.q2.push.PushTestBase;
import com.q2.push.data.model.PushChannels;
import com.q2.push.networking.PushWebserviceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushInteractorImplTest extends PushTestBase {
    private static final String REFRESH = "uuxIntegrationController.refreshMfaTargetsModel();";

    private PushInteractorImpl interactor() {
        outcome = null;
        return new PushInteractorImpl(new PushWebserviceImpl(), storage);
    }

    private void enable(String token, String nickname, PushChannels channels) throws Exception {
        interactor().enablePush(token, nickname, "alice", channels, callBack);
        await(() -> outcome != null);
        assertEquals("ok", outcome);
    }

    /** Changes the server's target as another device or the web would, a moment later. */
    private void serverSets(boolean enabled, String path) throws Exception {
        Thread.sleep(5);
        PushBodyEntity body = new PushBodyEntity();
        body.gcmToken = storage.getFcmPushToken();
        body.nickname = "Web";
        body.enabled = enabled;
        String device = storage.getPushDeviceID();
        (path == null ? calls.updatePushTarget(device, body) : calls.deletePushTarget(device)).execute();
    }

    private void sync(String userName) throws Exception {
        interactor().syncPush(userName, callBack);
        await(() -> outcome != null);
    }

    @Test
    public void enableCreatesThenUpdatesTheServerTargetAndSavesItsTime() throws Exception {
        enable("token-1", "Phone", new PushChannels(true, true, false));
        enable("token-2", "Tablet", new PushChannels(true, false, true));

        assertEquals(1, calls.getPushTargets().execute().body().data.size());
        PushResponseEntity target = serverTarget();
        assertEquals("token-2", target.gcmToken);
        assertTrue(target.enabled && target.useForSAC && !target.useForSecAlerts);
        assertEquals(1, storage.getPushState());
        assertEquals("alice", storage.getActiveUsername());
        assertEquals(new PushChannels(true, false, true), storage.getPushChannels());
        assertEquals(target.getServerSyncTimeAsDateTime(), storage.getSyncTime());
        assertEquals(2, uuxScripts.stream().filter(REFRESH::equals).count());
    }

    @Test
    public void disableTurnsServerAndDeviceOffButKeepsTheToken() throws Exception {
        enable("token-1", "Phone", new PushChannels(true, true, true));
        interactor().disablePush(callBack);
        await(() -> outcome != null);

        assertEquals("ok", outcome);
        assertFalse(serverTarget().enabled || serverTarget().useForAlerts);
        assertEquals(2, storage.getPushState());
        assertNull(storage.getActiveUsername());
        assertEquals(new PushChannels(), storage.getPushChannels());
        assertEquals("token-1", storage.getFcmPushToken());
    }

    @Test
    public void deleteClearsLocalDataEvenWhenTheServerFails() throws Exception {
        enable("token-1", "Phone", new PushChannels(true, true, true));
        interactor().deletePush(callBack);
        await(() -> outcome != null);
        assertEquals("ok", outcome);
        assertTrue(serverTarget().deleted);
        assertEquals(3, storage.getPushState());
        assertNull(storage.getFcmPushToken());

        enable("token-1", "Phone", new PushChannels(true, true, true));
        backend.route("DELETE", "/mobilews/push/{deviceString}", request -> new MobileWsBackend.Reply(500, "down"));
        interactor().deletePush(callBack);
        await(() -> outcome != null);
        assertEquals("failed:down", outcome);
        assertEquals(3, storage.getPushState());
        assertNull(storage.getDeviceNickname());
    }

    @Test
    public void syncSkipsAnotherUserAndRecreatesAMissingTargetOnlyWhenOn() throws Exception {
        storage.savePushState(2);
        interactor().syncPush("alice", callBack);
        await(() -> true);
        assertNull(outcome);
        assertNull(serverTarget());

        storage.savePushState(1);
        storage.saveActiveUsername("alice");
        storage.saveFcmPushToken("token-1");
        storage.saveDeviceNickname("Phone");
        sync("bob");
        assertEquals("failed:", outcome);
        assertNull(serverTarget());

        sync("alice");
        assertEquals("ok", outcome);
        assertEquals("Phone", serverTarget().nickName);
    }

    @Test
    public void syncTakesANewerServerTargetAndPushesDeviceValuesOnATie() throws Exception {
        enable("token-1", "Phone", new PushChannels(true, true, true));
        storage.saveDeviceNickname("Mine");
        sync("alice");
        assertEquals("Mine", serverTarget().nickName);

        serverSets(false, null);
        sync("alice");
        assertEquals(2, storage.getPushState());
        assertEquals("Web", storage.getDeviceNickname());

        enable("token-1", "Phone", new PushChannels(true, true, true));
        serverSets(true, "delete");
        sync("alice");
        assertEquals("ok", outcome);
        assertEquals(3, storage.getPushState());
        assertNull(storage.getFcmPushToken());
    }
}
