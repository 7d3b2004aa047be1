/*
 * Checks follow and block relations across two layers. The test acts through the IM SDK's
 * FollowService and BlacklistService and checks each change on the server with RelationServices.
 * It reads the lists back through the app's ConcernService and BlacklistBizService, which answer
 * through ApiEventListener rather than the SDK's Callback. Result and Listener turn the two
 * callback styles into fields that driver.idleUntil polls. Order matters: the unblock step needs
 * the block made just before it, and the final empty block list also shows that following bob did
 * not count as a block.
 */
package com.alibaba.wukong.im.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.service.ConcernService;
import com.alibaba.android.user.settings.service.BlacklistBizService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.BlacklistService;
import com.alibaba.wukong.im.Follow;
import com.alibaba.wukong.im.FollowService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.LwpServer;
import standin.server.RelationServices;

/**
 * After logging in, the user follows and blocks another user through the IM SDK's
 * services; the server holds each relation, the app's follow and block lists read back show it,
 * and unblocking removes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowBlacklistTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void followBlockAndUnblock() {
        long me = LwpServer.addUser("13600000001", "secret1", "Alice");
        long bob = LwpServer.addUser("13600000002", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13600000001", "secret1"));

        Result<Follow> followed = new Result<>();
        IMEngine.getIMService(FollowService.class).follow(0, bob, followed);
        // Here idleUntil's result is asserted, so a timeout fails with its own message before the
        // null check.
        assertTrue("no answer to follow", driver.idleUntil(() -> followed.done));
        assertNotNull("not followed: " + followed.error, followed.value);
        assertEquals(Follow.FollowStatus.FOLLOWING, followed.value.getStatus());
        // Checked on the server, so a status reported by the SDK alone cannot pass.
        assertTrue("the server holds no follow", RelationServices.follows(me, bob));
        Listener<List<Long>> concerns = new Listener<>();
        // Read through the app's contact layer, not the SDK, so the two layers must agree on the
        // follow.
        ConcernService.getInstance().getConcernList(0, 100, concerns);
        assertTrue("no follow list", driver.idleUntil(() -> concerns.done));
        // Must be exactly bob: a list with extra or repeated uids fails.
        assertEquals(List.of(bob), concerns.value);

        Result<Blacklist> blocked = new Result<>();
        IMEngine.getIMService(BlacklistService.class).addToBlacklist(bob, blocked);
        assertTrue("no answer to block", driver.idleUntil(() -> blocked.done));
        assertEquals("not blocked: " + blocked.error, Blacklist.BlacklistStatus.BLACKLISTING, blocked.value.getStatus());
        // As with the follow, the block must be held on the server, not only reported.
        assertTrue("the server holds no block", RelationServices.blocks(me, bob));
        assertEquals(List.of(bob), blockList());

        Result<Blacklist> unblocked = new Result<>();
        IMEngine.getIMService(BlacklistService.class).removeFromBlacklist(bob, unblocked);
        assertTrue("no answer to unblock", driver.idleUntil(() -> unblocked.done));
        assertEquals("not unblocked: " + unblocked.error, Blacklist.BlacklistStatus.NORMAL, unblocked.value.getStatus());
        assertFalse("the server still holds the block", RelationServices.blocks(me, bob));
        // After unblocking the list must be empty, not null: List.of() equals only an empty list.
        assertEquals(List.of(), blockList());
    }

    /** The block list as the app's settings read it. */
    private List<Long> blockList() {
        Listener<List<Long>> list = new Listener<>();
        BlacklistBizService.getInstance().getBlackList(0, 100, list);
        assertTrue("no block list", driver.idleUntil(() -> list.done));
        return list.value;
    }

    /**
     * Holds one SDK callback outcome; done is written after value or error so a poller that sees
     * it also sees them.
     */
    private static final class Result<T> implements Callback<T> {
        volatile boolean done;
        volatile T value;
        volatile String error;

        @Override
        public void onSuccess(T data) {
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(T data, int progress) {
        }
    }

    /**
     * Same shape as Result, but for the app's ApiEventListener, whose success method is
     * onDataReceived and whose progress carries an untyped Object.
     */
    private static final class Listener<T> implements ApiEventListener<T> {
        volatile boolean done;
        volatile T value;
        volatile String error;

        @Override
        public void onDataReceived(T data) {
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(Object data, int progress) {
        }
    }
}
