package com.q2.push.interactor;

import static org.junit.Assert.*;

import com.q2.app.ws.models.PushBodyEntity;
import com.q2.app.ws.models.PushResponseEntity;
import com.q2.backend.MobileWsBackend;
import com.q2.push.PushTestBase;
import com.q2.push.data.model.PushChannels;
import com.q2.push.networking.PushWebservice;
import com.q2.push.networking.PushWebserviceImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushInteractorImplTest extends PushTestBase {
    private static final PushChannels ALL = new PushChannels(true, true, true);

    /**
     * Clears outcome so each wait sees only the callback of this call.
     */
    private PushInteractorImpl interactor() {
        outcome = null;
        return new PushInteractorImpl(new PushWebserviceImpl(), storage);
    }

    /**
     * Waits for success, so a failure shows up as a timeout in await.
     */
    private void enable(String token, PushChannels channels) throws Exception {
        interactor().enablePush(token, "Phone", "alice", channels, callBack);
        await(() -> "ok".equals(outcome));
    }

    private void sync(String userName) throws Exception {
        interactor().syncPush(userName, callBack);
        await(() -> outcome != null);
    }

    @Test
    public void enableCreatesThenUpdates() throws Exception {
        enable("token-1", new PushChannels(true, true, false));
        // The second enable updates the same device id rather than adding a target, so the server
        // ends with token-2.
        enable("token-2", new PushChannels(true, false, true));

        assertEquals("token-2", serverTarget().gcmToken);
        assertEquals(new PushChannels(true, false, true), storage.getPushChannels());
        // The local sync time is copied from the server's answer.
        assertEquals(serverTarget().getServerSyncTimeAsDateTime(), storage.getSyncTime());
        // Each successful enable runs the UUX refresh script once.
        assertEquals(2, uuxScripts.stream().filter("uuxIntegrationController.refreshMfaTargetsModel();"::equals).count());
    }

    @Test
    public void disableThenDeleteEvenWhenTheServerFails() throws Exception {
        enable("token-1", ALL);
        interactor().disablePush(callBack);
        await(() -> "ok".equals(outcome));
        assertFalse(serverTarget().enabled || serverTarget().useForAlerts);
        assertEquals(2, storage.getPushState());
        // Disabling keeps the server target and the local token but turns enabled and alerts off.
        assertEquals("token-1", storage.getFcmPushToken());

        // Even when the server rejects the delete, local state moves to 3 and the nickname is
        // cleared. The callback receives the server's body.
        backend.route("DELETE", "/mobilews/push/{deviceString}", request -> new MobileWsBackend.Reply(500, "down"));
        interactor().deletePush(callBack);
        await(() -> "failed:down".equals(outcome));
        assertEquals(3, storage.getPushState());
        assertNull(storage.getDeviceNickname());
    }

    @Test
    public void syncSkipsAnotherUserAndRecreatesATarget() throws Exception {
        storage.savePushState(1);
        storage.saveActiveUsername("alice");
        storage.saveFcmPushToken("token-1");
        storage.saveDeviceNickname("Phone");
        // A sync for someone other than the stored active user fails with an empty message and
        // creates nothing.
        sync("bob");
        assertEquals("failed:", outcome);
        assertNull(serverTarget());

        // For the active user in state 1 with no server target, sync recreates the target from the
        // stored values.
        sync("alice");
        assertEquals("Phone", serverTarget().nickName);
    }

    @Test
    public void syncWithNoServerTargetSucceedsWhilePushIsOff() throws Exception {
        // In state 2 a missing server target is not an error and nothing is created.
        storage.savePushState(2);
        sync("alice");
        assertEquals("ok", outcome);
        assertNull(serverTarget());
    }

    @Test
    public void listingPushTargetsWhenThereAreNoneGivesAnEmptyList() throws Exception {
        List<List<PushResponseEntity>> lists = new ArrayList<>();
        new PushWebserviceImpl().getPushTargets(new PushWebservice.PushTargetListResponseCallback() {
            public void onSuccess(List<PushResponseEntity> targets) { lists.add(targets); }
            public void onFailure(String message) { outcome = "failed:" + message; }
        });
        await(() -> !lists.isEmpty() || outcome != null);
        // No targets gives an empty list, not null.
        assertEquals(List.of(List.of()), lists);
    }

    @Test
    public void syncTieAndNewerServerTarget() throws Exception {
        enable("token-1", ALL);
        storage.saveDeviceNickname("Mine");
        // Right after enable, the local and server sync times are equal, and on that tie the local
        // nickname is sent.
        sync("alice");
        assertEquals("Mine", serverTarget().nickName);

        // The sleep makes the server's next sync time strictly later than the stored one.
        Thread.sleep(5);
        PushBodyEntity body = new PushBodyEntity();
        body.gcmToken = "token-1";
        body.nickname = "Web";
        calls.updatePushTarget(storage.getPushDeviceID(), body).execute();
        // A newer server target wins: local state becomes 2 and the server's nickname is adopted.
        sync("alice");
        assertEquals(2, storage.getPushState());
        assertEquals("Web", storage.getDeviceNickname());

        enable("token-1", ALL);
        Thread.sleep(5);
        // A newer deletion on the server moves local state to 3.
        calls.deletePushTarget(storage.getPushDeviceID()).execute();
        sync("alice");
        assertEquals(3, storage.getPushState());
    }
}
