/*
 * Drives a full logout through the app under Robolectric and checks that each layer lets go of the
 * user. The test logs in through AppDriver, waits until LwpServer counts the user online, and
 * creates a chat so the conversation cache holds an entry. It registers a local receiver for the
 * LOGOUT action and then calls the app's logout. Afterwards it expects the sign-in activity, the
 * broadcast, a cleared login state with uid 0, no cached chat and no server-side connection.
 */
package com.alibaba.wukong.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.context.ModuleCenterV1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.LwpServer;

/**
 * The user logs out through the app's own logout; the IM part drops the login
 * and its caches (local "LOGOUT" broadcast), the app shows the sign-in page and the server no
 * longer has the user's connection.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * A fresh driver for each test, built by setUp and stopped in tearDown, which JUnit runs even
     * when the test fails.
     */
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
    public void logoutCleansUpAndShowsSignIn() {
        // me is the uid later checked against the server's online state; other is needed only as
        // the chat partner.
        long me = LwpServer.addUser("13600000001", "secret1", "Alice");
        long other = LwpServer.addUser("13600000002", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13600000001", "secret1");
        assertNotNull("not logged in", home);
        // Waiting for the user to be online first matters: the last check expects this state to
        // turn false, which proves nothing unless it was true before.
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(me)));
        assertTrue(AuthService.getInstance().isLogin());

        Created created = new Created();
        // The chat exists only to put an entry in the conversation cache, so the logout's clearing
        // of it can be seen; the trailing array lists the one other member.
        IMEngine.getIMService(ConversationService.class)
                .createConversation(created, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        // The result of idleUntil is ignored here; a timeout shows up on the next line as a null
        // value, with the error text, if any, in the message.
        driver.idleUntil(() -> created.done);
        assertNotNull("no chat: " + created.error, created.value);
        String cid = created.value.conversationId();
        assertNotNull(ModuleCenterV1.getInstance().getConversationCache().queryFromMemory(cid));

        AtomicBoolean loggedOut = new AtomicBoolean();
        // Registered before logout, so a broadcast sent while logout runs is still caught.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedOut.set(true);
            }
        }, new IntentFilter("com.alibaba.wukong.auth.LOGOUT"));

        // Logout starts from the app's base context with the home activity rather than from
        // AuthService, so the IM SDK must be reached through the app-level path.
        DingtalkBase.getInstance().getBaseDDContext().logout(home);

        assertNotNull("the sign-in page did not open", driver.waitForActivity(SignUpWithPwdActivity.class));
        assertTrue("no LOGOUT broadcast", driver.idleUntil(loggedOut::get));
        assertFalse(AuthService.getInstance().isLogin());
        // 0 is the uid the user engine must report once no one is logged in.
        assertEquals(0, UserEngine.getInstance().getCurrentUid());
        assertNull("the chat was kept", ModuleCenterV1.getInstance().getConversationCache().queryFromMemory(cid));
        // The server may notice the closed connection later than the app does, so this is polled
        // rather than checked once.
        assertTrue("the server still has the user's connection", driver.idleUntil(() -> !LwpServer.isOnline(me)));
    }

    /**
     * Records the created conversation or the error text; the fields are volatile so the polling
     * lambda sees writes made on the callback's thread.
     */
    private static final class Created implements Callback<Conversation> {
        volatile boolean done;
        volatile Conversation value;
        volatile String error;

        @Override
        public void onSuccess(Conversation data) {
            value = data;
            // done is written last, so a poller that sees it true also sees value.
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(Conversation data, int progress) {
        }
    }
}
