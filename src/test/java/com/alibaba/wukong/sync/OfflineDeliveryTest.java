/*
 * Simulates a time offline and checks delivery on reconnect. After login and chat creation, the
 * test points the lwp.server property at a loopback port with no listener and drops the connection
 * with LWP.disConnect. While the server counts this user offline, the other user sends two texts.
 * Restoring the property lets the app's next reconnect reach the server. The test then polls until
 * two texts are pushed and every stored message is acked by this user, and it checks the pushed
 * texts and the listed history. setUp saves the property and tearDown writes it back.
 */
package com.alibaba.wukong.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;
import com.selrovel.protocol.android.LWP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * Messages sent to the user while the app is cut off from the server reach it once it
 * connects again: the server delivers what the app has not acknowledged, the app acknowledges
 * each and lists it once.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDeliveryTest {

    private AppDriver driver;
    private String serverAddress;

    @Before
    public void setUp() {
        serverAddress = System.getProperty("lwp.server", "127.0.0.1:40000");
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Runs even when the test fails while the closed port is still set.
        System.setProperty("lwp.server", serverAddress);
        driver.stop();
    }

    @Test
    public void messagesSentWhileOfflineArriveOnceAfterReconnect() throws Exception {
        long me = LwpServer.addUser("13800000031", "secret1", "Alice");
        long other = LwpServer.addUser("13800000032", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13800000031", "secret1"));
        Result<Conversation> created = new Result<>();
        IMEngine.getIMService(ConversationService.class)
                .createConversation(created, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        driver.idleUntil(() -> created.done);
        assertNotNull("no chat: " + created.error, created.value);
        String cid = created.value.conversationId();
        List<Message> pushed = new CopyOnWriteArrayList<>();
        IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, MessageListener.DataType type) {
                pushed.addAll(messages);
            }

            @Override
            public void onChanged(List<Message> messages) {
            }

            @Override
            public void onRemoved(List<Message> messages) {
            }
        });

        // the connection drops and the server cannot be reached for a while
        System.setProperty("lwp.server", "127.0.0.1:" + closedPort());
        // The address changes before the disconnect, so a reconnect tried right away goes to the
        // closed port and fails.
        LWP.disConnect();
        // Waits until the server has dropped the user; sending earlier could deliver the texts
        // live.
        assertTrue("still online", driver.idleUntil(() -> !LwpServer.isOnline(me)));
        ImServices.sendText("13800000032", "secret2", cid, "first while away");
        ImServices.sendText("13800000032", "secret2", cid, "second while away");
        // Checked after both sends: being online here would mean the texts could have come live
        // rather than as offline delivery.
        assertFalse("the app came back too early", LwpServer.isOnline(me));
        assertEquals(List.of(), textOf(pushed));

        // Only the property changes and no reconnect is forced, so the app's own retry must pick
        // up the restored address.
        System.setProperty("lwp.server", serverAddress);
        // the next try comes after the connection's back-off (up to a minute after many failures)
        boolean delivered = false;
        // Up to three idleUntil windows are tried, stopping at the first that succeeds, so a retry
        // that comes after one window has run out still counts.
        for (int window = 0; window < 3 && !delivered; window++) {
            // At least 2 texts and every message acked; a third copy would pass here but fails the
            // exact list below.
            delivered = driver.idleUntil(() -> textOf(pushed).size() >= 2 && allAcked(cid, me));
        }
        assertTrue("not delivered after reconnecting", delivered);
        // each once, in whatever order the app handles the two pushes
        List<String> arrived = textOf(pushed);
        // sort(null) uses the strings' natural order, so "first while away" comes before "second
        // while away" whichever was pushed first.
        arrived.sort(null);
        assertEquals(List.of("first while away", "second while away"), arrived);

        Result<List<Message>> listed = new Result<>();
        created.value.listPreviousMessages(null, 20, listed);
        driver.idleUntil(() -> listed.done);
        assertNotNull("not listed: " + listed.error, listed.value);
        // Unlike pushed, the history is compared unsorted, so it must hold each text once and in
        // the order sent.
        assertEquals(List.of("first while away", "second while away"), textOf(listed.value));
    }

    /**
     * True when every stored message in the chat lists uid as acked; an empty chat also gives
     * true, so the pushed count is checked with it.
     */
    private static boolean allAcked(String cid, long uid) {
        for (LwpServer.StoredMessage m : LwpServer.messages(cid)) {
            if (!m.acked.contains(uid)) {
                return false;
            }
        }
        return true;
    }

    /** A loopback port nothing listens on. */
    private static int closedPort() throws Exception {
        // Port 0 lets the system pick a free loopback port; the socket closes on return, so
        // nothing listens there afterwards unless another socket takes the port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /**
     * Keeps only text messages, in list order, and skips all other content types.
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
     * Holds one callback outcome in volatile fields; done is written last so a poller that sees it
     * also sees value or error.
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
