package com.alibaba.android.search.recommend.syn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveMoreServices;
import standin.server.LwpServer;

/**
 * The search part listens for the server's contact intimacy once the IM part has started: the
 * contacts the server pushes as close to the user are kept for ranking search results, and taken
 * off again when the server drops them.
 */
@RunWith(RobolectricTestRunner.class)
public class IntimacySyncTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Intimacy pushed on SYNC_A (RecommendSynHandler) is kept for ranking, and removed again
    @Test
    public void pushedIntimacyIsKeptAndRemoved() {
        long me = LwpServer.addUser("13500000674", "secret1", "Mi");
        long wen = LwpServer.addUser("13500000675", "secret1", "Wen");
        long kai = LwpServer.addUser("13500000676", "secret1", "Kai");
        assertNotNull("not logged in", driver.logInToHome("13500000674", "secret1"));
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(me)));

        assertTrue("the push reached no connection", DriveMoreServices.addIntimacy(me, wen, 0.9) > 0);
        DriveMoreServices.addIntimacy(me, kai, 0.4);
        Map<Long, String> expected = new TreeMap<>(Map.of(wen, "Wen", kai, "Kai"));
        assertTrue("the close contacts were not kept: " + kept(), driver.idleUntil(() -> expected.equals(kept())));

        assertTrue(DriveMoreServices.removeIntimacy(me, wen) > 0);
        assertTrue("the dropped contact is still kept: " + kept(), driver.idleUntil(
                () -> new TreeMap<>(Map.of(kai, "Kai")).equals(kept())));
        assertEquals(0, DriveMoreServices.removeIntimacy(me, wen));
    }

    /** The contacts the search part keeps as close to the user: uid to nick. */
    private Map<Long, String> kept() {
        AtomicReference<List<UserIntimacyPushObject>> got = new AtomicReference<>();
        RecommendCache.getInstance().queryUserList(new ApiEventListener<List<UserIntimacyPushObject>>() {
            @Override
            public void onDataReceived(List<UserIntimacyPushObject> list) {
                got.set(list == null ? new ArrayList<>() : list);
            }

            @Override
            public void onException(String code, String reason) {
                got.set(new ArrayList<>());
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
        driver.idleUntil(() -> got.get() != null);
        Map<Long, String> out = new TreeMap<>();
        for (UserIntimacyPushObject o : got.get() == null ? new ArrayList<UserIntimacyPushObject>() : got.get()) {
            out.put(o.uid, o.nick);
        }
        return out;
    }
}
