/*
 * Exercises one-to-one messaging end to end against LwpServer. The test logs in and creates a chat
 * whose id is fixed by the two uids. It sends a text and checks the stored copy, then registers a
 * listener, has the other user reply through ImServices and waits for the push. Last, it lists the
 * chat's history. Each asynchronous call goes through a Result callback polled with
 * driver.idleUntil, and textOf reduces message lists to their text bodies for comparison.
 */
package com.alibaba.wukong.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * After logging in, the app's IM SDK opens a single chat with another
 * user, sends a text that the server stores, and gets the other user's answer by push (the
 * IM SDK that the start's "im" task launched carries it).
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessageTest {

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
    public void singleChatSendAndReceive() {
        long me = LwpServer.addUser("13800000001", "secret1", "Alice");
        long other = LwpServer.addUser("13800000002", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13800000001", "secret1"));
        // The chat id is the two uids, smaller first, joined by a colon: for uids 5 and 3 it is
        // "3:5", whichever user opens the chat.
        String cid = Math.min(me, other) + ":" + Math.max(me, other);

        Result<Conversation> created = new Result<>();
        IMEngine.getIMService(ConversationService.class)
                .createConversation(created, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        // The wait's outcome is not asserted; a timeout shows as a null chat below, with the error
        // text if one came.
        driver.idleUntil(() -> created.done);
        Conversation chat = created.value;
        assertNotNull("no chat: " + created.error, chat);
        assertEquals(cid, chat.conversationId());

        Message hello = IMEngine.getIMService(MessageBuilder.class).buildTextMessage("hello Bob");
        Result<Message> sent = new Result<>();
        hello.sendTo(chat, sent);
        driver.idleUntil(() -> sent.done);
        assertNotNull("not sent: " + sent.error, sent.value);
        // The returned message must be marked SENT, not merely be non-null.
        assertEquals(Message.MessageStatus.SENT, sent.value.status());
        List<LwpServer.StoredMessage> stored = LwpServer.messages(cid);
        // Exactly one stored message shows the send was not repeated.
        assertEquals(1, stored.size());
        assertEquals("hello Bob", stored.get(0).text());
        assertEquals(me, stored.get(0).senderUid);

        List<Message> pushed = new CopyOnWriteArrayList<>();
        // Added before the reply is sent, so the push cannot arrive while no one listens; every
        // added batch is kept, whatever its DataType.
        IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType type) {
                // pushed is a CopyOnWriteArrayList because the listener fills it while the test
                // thread reads it inside idleUntil.
                pushed.addAll(messages);
            }

            @Override
            public void onChanged(List<Message> messages) {
            }

            @Override
            public void onRemoved(List<Message> messages) {
            }
        });
        // The reply is sent as the other user with that user's own credentials, so it can reach
        // this app only by push.
        ImServices.sendText("13800000002", "secret2", cid, "hi Alice");
        // contains rather than equality, so other messages in the added batches do not fail the
        // check.
        assertTrue("the answer was not pushed", driver.idleUntil(() -> textOf(pushed).contains("hi Alice")));

        Result<List<Message>> listed = new Result<>();
        chat.listPreviousMessages(null, 20, listed);
        driver.idleUntil(() -> listed.done);
        assertNotNull("not listed: " + listed.error, listed.value);
        // The history must hold exactly both texts in this order, so the sent message and the
        // pushed one were both stored locally.
        assertEquals(List.of("hello Bob", "hi Alice"), textOf(listed.value));
    }

    /**
     * Keeps only text messages, in list order; other content types are skipped, so an empty or
     * all-image list gives an empty list.
     */
    private static List<String> textOf(List<Message> messages) {
        List<String> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.messageContent() instanceof MessageContent.TextContent) {
                out.add(((MessageContent.TextContent) m.messageContent()).text());
            }
        }
        return out;
    }

    /**
     * Turns one callback outcome into volatile fields; done is written last in each path so a
     * poller that sees it also sees value or error.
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
}
