package com.selrovel.protocol.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * With the server named by an "lws://" URI, as the app's own addresses are, the long
 * connection runs over the LWS secure channel (hello under the server's RSA key, AES data packets):
 * the log-in and its registration go through it; texts longer than one packet travel split into
 * chunks both ways; the server's kick-out push arrives over it.
 */
@RunWith(RobolectricTestRunner.class)
public class LwsChannelTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        System.setProperty("lwp.server", "lws://" + System.getProperty("lwp.server", "127.0.0.1:40000"));
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void logInAndPushOverSecureChannel() {
        long uid = LwpServer.addUser("13900000001", "secret1", "Carol");
        // The returned uid of Dan becomes the single member the chat is created with.
        long other = LwpServer.addUser("13900000002", "secret2", "Dan");
        assertNotNull("not logged in", driver.logInToHome("13900000001", "secret1"));
        // Checked right after log-in, this shows the log-in itself used the secure channel.
        assertTrue("the connection is not the secure channel", LwpServer.securelyConnected(uid));

        Result<Conversation> chat = new Result<>();
        IMEngine.getIMService(ConversationService.class)
                .createConversation(chat, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        // onException also sets done but leaves value null, so a failed create fails here rather
        // than on the conversationId call below.
        assertTrue(driver.idleUntil(() -> chat.done) && chat.value != null);
        String cid = chat.value.conversationId();
        // The SDK's listener thread fills this list while the idleUntil lambda reads it, hence a
        // concurrent list.
        List<String> pushed = new CopyOnWriteArrayList<>();
        IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType type) {
                for (Message m : messages) {
                    // Pushes that are not text are skipped, so only text bodies are compared
                    // below.
                    if (m.messageContent() instanceof MessageContent.TextContent) {
                        pushed.add(((MessageContent.TextContent) m.messageContent()).text());
                    }
                }
            }

            @Override
            public void onChanged(List<Message> messages) {
            }

            @Override
            public void onRemoved(List<Message> messages) {
            }
        });
        // The text is 4500 characters long.
        String longText = "0123456789".repeat(450);
        Result<Message> sent = new Result<>();
        IMEngine.getIMService(MessageBuilder.class).buildTextMessage(longText).sendTo(chat.value, sent);
        // This only waits for either callback. The server-side comparison below is what shows the
        // text arrived.
        assertTrue(driver.idleUntil(() -> sent.done));
        // The new conversation's first stored message is the one just sent, and comparing the full
        // text shows the chunks were joined in order.
        assertEquals(longText, LwpServer.messages(cid).get(0).text());
        // At 4600 characters of other letters, this text cannot be mistaken for the sent one by
        // pushed.contains.
        String answer = "abcdefghij".repeat(460);
        ImServices.sendText("13900000002", "secret2", cid, answer);
        assertTrue("the long answer was not pushed", driver.idleUntil(() -> pushed.contains(answer)));

        LwpServer.kickOut(uid, "signed in on another device");
        // The sign-up page opening is the visible sign that the kick-out push was handled.
        assertNotNull("the push did not arrive", driver.waitForActivity(SignUpWithPwdActivity.class));
        // A current uid of 0 means no user is signed in any more.
        assertTrue(driver.idleUntil(() -> UserEngine.getInstance().getCurrentUid() == 0));
    }

    /**
     * Adapts the SDK Callback into a done flag plus value that the test thread can poll.
     */
    private static final class Result<T> implements Callback<T> {
        /**
         * volatile because the callbacks write these fields on another thread while the test
         * thread reads them.
         */
        volatile boolean done;
        volatile T value;

        @Override
        public void onSuccess(T data) {
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            done = true;
        }

        @Override
        public void onProgress(T data, int progress) {
        }
    }
}
