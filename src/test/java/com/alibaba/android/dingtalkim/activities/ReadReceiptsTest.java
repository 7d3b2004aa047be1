/*
 * Checks read receipts in a group chat from both sides. First, opening the chat marks another
 * member's message read on the server. Then the user's own message shows a read mark, and tapping
 * it opens a page that splits members into read and unread. Two helper clients act for Bob and
 * Carol on the server: Bob creates the group and posts, and Carol reads the user's reply. A
 * message listener records arrival ids so the test can wait for delivery before it opens the chat.
 * readMark scans the rows currently laid out in the chat list for the tappable read mark.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * Opening a group chat marks the shown messages of others read on the server; the user's
 * own message shows how many have not read it, and a tap on that opens the page of who read it
 * and who has not (router /msg_unread_member.html).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Unlike the other chat tests, this setUp stores no signing key.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Chat marks read (IDLMessageStatus/updateToRead); unread count -> read/unread members page
    @Test
    public void readMarksBothWays() {
        long me = LwpServer.addUser("13800000401", "secret1", "Alice");
        LwpServer.addUser("13800000402", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000403", "secret3", "Carol");
        HomeActivity home = driver.logInToHome("13800000401", "secret1");
        assertNotNull("not logged in", home);
        // The listener adds ids while idleUntil polls the list. A copy-on-write list lets those
        // reads and writes run without locking.
        List<Long> arrived = new CopyOnWriteArrayList<>();
        // The listener is registered before Bob sends, so the arrival of "Practice tonight" cannot
        // be missed. Only onAdded matters here.
        IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType type) {
                for (Message m : messages) {
                    arrived.add(m.messageId());
                }
            }

            @Override
            public void onChanged(List<Message> messages) {
            }

            @Override
            public void onRemoved(List<Message> messages) {
            }
        });
        GroupServices.Client bobsPhone = new GroupServices.Client("13800000402", "secret2");
        GroupServices.Client carolsPhone = new GroupServices.Client("13800000403", "secret3");
        // Bob creates the group with the user and Carol as members and gets back its conversation
        // id.
        String cid = bobsPhone.createGroup("Choir", me, carol);
        long practice = bobsPhone.sendText(cid, "Practice tonight");
        // The chat is opened only after the message has arrived. This ensures it is on screen to
        // be marked read when the chat first shows.
        assertTrue("the message did not reach the app", driver.idleUntil(() -> arrived.contains(practice)));

        IMInterface.getInterfaceImpl().navToConversationPage(home, cid, false);
        Intent chatIntent = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", chatIntent);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, chatIntent);
        // The server's reader set for Bob's message must come to include the user, proving that
        // the shown message was marked read.
        assertTrue("the shown message was not marked read",
                driver.idleUntil(() -> GroupServices.readersOf(practice).contains(me)));

        // Typing is held off until the input is enabled, since setText and the send click act on
        // it directly.
        assertTrue("the input is not ready", driver.idleUntil(() -> chat.mInputView.isEnabled()));
        chat.mInputView.setText("See you at 7");
        chat.mSendButton.performClick();
        // A one-slot array lets the lambda store the id it finds. Zero means not yet found, and
        // the loop keeps the last stored message with that text.
        long[] mine = new long[1];
        assertTrue("not sent", driver.idleUntil(() -> {
            for (LwpServer.StoredMessage m : LwpServer.messages(cid)) {
                if ("See you at 7".equals(m.text())) {
                    mine[0] = m.messageId;
                }
            }
            return mine[0] != 0;
        }));
        // Only Carol reads the reply and Bob does not. So the readers are {carol}, one member
        // (Bob) is unread, and that gives the "1" and 1 in the page titles below.
        carolsPhone.read(mine[0]);
        // Both clients are closed before the reader check, which reads the server directly.
        bobsPhone.close();
        carolsPhone.close();
        assertEquals(Set.of(carol), GroupServices.readersOf(mine[0]));

        ListView list = chat.mChatMsgListView.getListView();
        TextView[] mark = new TextView[1];
        // the user scrolls to the newest message, their own
        assertTrue("no read mark on my message", driver.idleUntil(() -> {
            // Each poll scrolls to the last adapter item, so the row holding the user's own,
            // newest message is laid out where readMark can find it.
            list.setSelection(list.getAdapter().getCount() - 1);
            return (mark[0] = readMark(list)) != null && mark[0].getVisibility() == View.VISIBLE;
        }));
        mark[0].performClick();
        Intent unreadIntent = driver.waitForActivity(NewMsgUnreadActivity.class);
        assertNotNull("the read/unread page did not open", unreadIntent);
        NewMsgUnreadActivity page = driver.open(NewMsgUnreadActivity.class, unreadIntent);
        androidx.viewpager.widget.ViewPager pager = page.findViewById(R.id.view_pager);
        // The unread title is formatted from the string "1" and the read title from the int 1. The
        // page titles must equal these exactly, unread on page 0 and read on page 1.
        String unreadTitle = page.getString(R.string.msg_unread_count, "1");
        String readTitle = page.getString(R.string.msg_read_count, 1);
        assertTrue("the members were not sorted by read state", driver.idleUntil(() ->
                unreadTitle.equals(String.valueOf(pager.getAdapter().getPageTitle(0)))
                        && readTitle.equals(String.valueOf(pager.getAdapter().getPageTitle(1)))));
    }

    /** The read mark of the user's own message in the chat list, or null. */
    private static TextView readMark(ViewGroup list) {
        // Only children that are laid out are searched, so rows scrolled off screen are skipped.
        // The first mark with a click listener is taken, which is how the own message's mark is
        // told apart.
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(R.id.chatting_unreadcount_tv1);
            if (mark instanceof TextView && mark.hasOnClickListeners()) {
                return (TextView) mark;
            }
        }
        return null;
    }
}
