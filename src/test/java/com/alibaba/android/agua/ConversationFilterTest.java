/*
 * Checks that a single chat started by another user reaches the app when the server config lets
 * single chats through. The test publishes hidden_single as 0 and logs in as Gus. It waits for the
 * config to arrive, then registers a conversation listener. Hal then sends a text in their shared
 * chat. The test expects the chat id to reach both the listener and the locally stored
 * conversation list.
 */
package com.alibaba.android.agua;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The app's conversation receive filter hides single chats unless the server's
 * config ("st_im_conv_control", hidden_single) lets them through; with that config a chat another
 * user starts reaches the app's conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationFilterTest {

    /**
     * Created per test and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Sets the key the app checks the server's signed config answers with; without it the
        // config wait below would not end.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void singleChatFromAnotherUserShowsWhenConfigAllows() {
        // Published before any user logs in, so the first config fetch already carries it.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000001", "secret1", "Gus");
        long other = LwpServer.addUser("13700000002", "secret2", "Hal");
        assertNotNull("not logged in", driver.logInToHome("13700000001", "secret1"));
        // The default is 1, so only the published 0 can end this wait.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));

        // A copy-on-write list lets the listener add ids while the test's condition reads them,
        // without extra locking.
        List<String> added = new CopyOnWriteArrayList<>();
        IMEngine.getIMService(ConversationService.class).addConversationListener(new ConversationListener() {
            @Override
            public void onAdded(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    added.add(c.conversationId());
                }
            }

            @Override
            public void onRemoved(List<Conversation> conversations) {
            }
        });
        // A single chat id is the smaller user id, a colon, then the larger one. For example, ids
        // 7 and 4 give "4:7", so both users build the same id.
        String cid = Math.min(me, other) + ":" + Math.max(me, other);
        ImServices.sendText("13700000002", "secret2", cid, "hi Gus");
        assertTrue("the chat did not reach the app", driver.idleUntil(() -> added.contains(cid)));

        List<String> listed = new CopyOnWriteArrayList<>();
        // A one-element array serves as a flag the anonymous callback can set.
        boolean[] done = new boolean[1];
        IMEngine.getIMService(ConversationService.class).getLocalConversations(50, new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> data) {
                for (Conversation c : data) {
                    listed.add(c.conversationId());
                }
                done[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
                // An error is recorded as a list entry, so the final assertion message shows its
                // code and reason.
                listed.add("error " + code + " " + reason);
                done[0] = true;
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        });
        // The result of this wait is not asserted. If it times out, the next assertion fails and
        // shows whatever was listed.
        driver.idleUntil(() -> done[0]);
        assertTrue("not in the stored conversation list: " + listed, listed.contains(cid));
    }
}
