/*
 * Checks replying to a message. The other user sends a text before the user logs in and opens the
 * chat. The user long-presses the text, picks the quote item, waits for the quote bar above the
 * input, types an answer and sends it. The test then reads the sent message back from the screen
 * by the server's id. It must be markdown content whose text holds the quoted words and ends with
 * the answer as a level-four heading, and whose md_original_mid extension equals the quoted
 * message's id. The input must also be empty again.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Reply in the long-press menu of a message quotes it above the input; the text typed then
 * goes to the server as the reply, the quote and the answer in one markdown message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReplyTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Bob's message -> long-press -> Reply -> type -> send: the server gets the reply quoting it
    @Test
    public void replyQuotesTheMessage() {
        long me = LwpServer.addUser("13700000351", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000352", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000352", "secret2", cid, "lunch at noon?");
        HomeActivity home = ChatScreens.logIn(driver, "13700000351", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "lunch at noon?") != null));
        // The greeting is the first stored message; its server id is what the reply must point
        // back to.
        long quoted = LwpServer.messages(cid).get(0).messageId;

        ChatScreens.longPress(chat, "lunch at noon?");
        ChatScreens.choose(chat.getString(com.alibaba.android.dingtalkim.R.string.dt_im_message_quote));
        // replyInfo being set and its view having a parent means the quote bar is attached above
        // the input.
        assertTrue("the quote is not shown above the input",
                driver.idleUntil(() -> chat.replyInfo != null && chat.replyInfo.view.getParent() != null));
        chat.inputPanel.getSendMessageEditText().setText("yes, see you");
        chat.inputPanel.getSendButton().performClick();

        // Exactly two messages means the reply went out as one message, not as a quote plus a
        // separate text.
        assertTrue("the reply did not reach the server", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(1);
        assertEquals(me, sent.senderUid);
        assertTrue("the reply is not shown as sent", driver.idleUntil(() -> byId(chat, sent.messageId) != null));
        Message reply = byId(chat, sent.messageId);
        // The cast fails the test if the reply was sent as any content type other than robot
        // markdown.
        MessageContent.RobotMarkdownContent content = (MessageContent.RobotMarkdownContent) reply.messageContent();
        // The full text is the assertion message, so a failure shows what was actually sent.
        assertTrue(content.text(), content.text().contains("lunch at noon?") && content.text().endsWith("#### yes, see you"));
        // The quoted id is stored as its decimal string in the extension map.
        assertEquals(String.valueOf(quoted), content.extension().get("md_original_mid"));
        assertEquals("", chat.inputPanel.getSendMessageEditText().getText().toString());
    }

    /**
     * Linear scan of the screen's messages; null when no message has that id yet.
     */
    private static Message byId(ChatMsgV2Activity chat, long id) {
        for (Message m : chat.getMessages()) {
            if (m.messageId() == id) {
                return m;
            }
        }
        return null;
    }
}
