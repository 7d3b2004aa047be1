/*
 * Checks the app's IM lookups against a test server after another user has written to the
 * logged-in user. The test logs in and waits for the new chat to arrive through a conversation
 * listener. It then asks IMInterface.getInterfaceImpl() for the message and the members, each time
 * passing a Listener and polling with driver.idleUntil until one of its callbacks has set done.
 * The signing key is stored before login, and the driver is stopped after each test.
 */
package com.alibaba.android.dingtalkim.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Once another user has written to the logged-in user, the app's IM interface (the one
 * the other parts reach through IMInterface.getInterfaceImpl()) finds that message by its id
 * and finds both members of the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ImDataLookupTest {

    /**
     * Created fresh before each test and stopped after it; every wait in the test polls through
     * it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stores the key from ShellServices as extra data under lwp_sign_online_key before any
        // login happens.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void messageAndMembersById() {
        // single chats started by others are shown (the app hides them unless its config allows)
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13300000001", "secret1", "Alice");
        long bob = LwpServer.addUser("13300000002", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13300000001", "secret1"));
        // The default of 1 keeps the condition false until the published 0 has actually reached
        // the app.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        // A thread-safe list, because the listener adds to it while the idleUntil condition reads
        // it.
        List<String> arrived = new CopyOnWriteArrayList<>();
        // Registered before the message is sent, so the onAdded for the new chat comes after the
        // listener is in place.
        IMEngine.getIMService(ConversationService.class).addConversationListener(new ConversationListener() {
            @Override
            public void onAdded(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    arrived.add(c.conversationId());
                }
            }

            @Override
            public void onRemoved(List<Conversation> conversations) {
            }
        });
        // A single chat's id joins the smaller user id, a colon and the larger one, so users 7 and
        // 3 give "3:7" whoever writes first.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Sends as the second user with that user's credentials; the returned id is what the
        // lookup must find.
        long messageId = ImServices.sendText("13300000002", "secret2", cid, "lunch at noon?");
        assertTrue("the chat did not reach the app", driver.idleUntil(() -> arrived.contains(cid)));

        IMInterface im = IMInterface.getInterfaceImpl();
        Listener<Message> message = new Listener<>();
        im.getMessageById(cid, messageId, message);
        assertTrue("no answer for the message", driver.idleUntil(() -> message.done));
        assertNotNull("message not found: " + message.error, message.value);
        assertEquals(messageId, message.value.messageId());
        assertEquals(bob, message.value.senderId());
        // The cast assumes a text message; another content type would fail with
        // ClassCastException.
        assertEquals("lunch at noon?", ((MessageContent.TextContent) message.value.messageContent()).text());

        Listener<List<Member>> members = new Listener<>();
        im.getConversationMember(cid, members);
        assertTrue("no members", driver.idleUntil(() -> members.done));
        assertNotNull("no members: " + members.error, members.value);
        List<Long> uids = new ArrayList<>();
        for (Member m : members.value) {
            uids.add(m.user().openId());
        }
        // The expected list is sorted ascending, so the answer must list both members in that
        // order, not just contain them.
        assertEquals(List.of(Math.min(me, bob), Math.max(me, bob)), uids);

        // the files helper chat is not set up yet (no conversation): the lookup still answers
        Listener<Message> helper = new Listener<>();
        im.getMessageById(ConversationUtils.getFilesHelperCid(), messageId, helper);
        // Only done is checked: an error answer counts as much as a found message, as long as some
        // callback fires.
        assertTrue("no answer for a chat that does not exist", driver.idleUntil(() -> helper.done));
    }

    /**
     * Records whichever callback fires; the fields are volatile because the callbacks write them
     * and the polling conditions read them.
     */
    private static final class Listener<T> implements ApiEventListener<T> {
        volatile boolean done;
        volatile T value;
        volatile String error;

        @Override
        public void onDataReceived(T data) {
            value = data;
            // done is written last, so once a condition sees it true the value is already set.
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
