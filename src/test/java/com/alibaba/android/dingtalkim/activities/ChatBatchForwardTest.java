/*
 * Drives the app through a multi-select forward. Three users and two chats are seeded on
 * LwpServer, and the first user logs in. She puts the chat with the second user into select mode,
 * picks both of its messages and forwards them one by one to the third user's chat, which is then
 * read back from the server. Each tap waits on driver.idleUntil for the screen it needs, so the
 * steps must run in this order: select mode, second row, menu, options dialog, picker,
 * confirmation. Row and view lookups reuse the static helpers of the sibling chat tests.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Picked messages one by one: two messages picked in select mode, Forward, one by one
 * (forward mode 3): the picked chat gets each message as a message of its own from the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBatchForwardTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // This runs in setUp, before any login, so the signing key from ShellServices is already
        // in the security guard's extra data when the app starts signing.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Multiple choice -> second row -> Forward -> one by one -> Carol's chat -> confirm
    @Test
    public void forwardTwoMessagesOneByOne() {
        long me = LwpServer.addUser("13700000561", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000562", "secret2", "Bob");
        long carol = LwpServer.addUser("13700000563", "secret3", "Carol");
        // A single chat's id is the two user ids in ascending order joined by a colon, so it is
        // the same from either side; ids 7 and 4 give "4:7".
        String bobChat = Math.min(me, bob) + ":" + Math.max(me, bob);
        String carolChat = Math.min(me, carol) + ":" + Math.max(me, carol);
        // Carol's own message makes her chat exist before the login and takes index 0 of it at the
        // server, so the forwarded messages are expected at 1 and 2.
        ImServices.sendText("13700000563", "secret3", carolChat, "any news?");
        ImServices.sendText("13700000562", "secret2", bobChat, "the launch moved");
        ImServices.sendText("13700000562", "secret2", bobChat, "to Friday");
        HomeActivity home = ChatScreens.logIn(driver, "13700000561", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "to Friday") != null));

        // Long press, then multiple choice, enters select mode; the final checks expect this
        // long-pressed message to be forwarded too, though only the second row is tapped.
        ChatScreens.longPress(chat, "the launch moved");
        ChatScreens.choose(chat.getString(R.string.message_multiple_choice));
        ListView list = chat.getChatMsgListView().getListView();
        // List positions count the header views before the message rows, so one header and message
        // index 1 give selection position 2, which scrolls that row into view.
        list.setSelection(list.getHeaderViewsCount() + chat.getMessages().indexOf(ChatScreens.message(chat, "to Friday")));
        // the shown rows take a tap as a selection once they are laid out again in select mode
        assertTrue("the second row is not laid out", driver.idleUntil(() -> ChatMergeForwardTest.shownRow(list, "to Friday") != null
                && ChatMergeForwardTest.shownRow(list, "to Friday").hasOnClickListeners()));
        ChatMergeForwardTest.shownRow(list, "to Friday").performClick();
        View menu = chat.getMessagesSelectManager().getMenuView();
        String forward = chat.getString(R.string.message_more_forward);
        assertTrue("the select menu is not shown", driver.idleUntil(() -> menu.isShown() && ChatMultiSelectTest.item(menu, forward) != null));
        ChatMultiSelectTest.item(menu, forward).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        ListView optionList = options.getListView();
        optionList.performItemClick(optionList.getAdapter().getView(0, null, optionList), 0, 0);

        Intent opened = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the forward page did not open", opened);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, opened);
        assertTrue("the forward page closed", !picker.isFinishing());
        ListView chats = ChatForwardTest.find(picker.getWindow().getDecorView(), ListView.class);
        assertTrue("Carol's chat is not offered", driver.idleUntil(() -> ChatForwardTest.row(chats, "Carol") >= 0));
        int carolRow = ChatForwardTest.row(chats, "Carol");
        chats.performItemClick(chats.getAdapter().getView(carolRow, null, chats), carolRow, carolRow);
        // The options dialog can still be the latest dialog, so the wait also needs a showing
        // dialog other than it: the send confirmation.
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != options));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewById(R.id.tvSend).performClick();

        assertTrue("the messages did not reach Carol's chat", driver.idleUntil(() -> LwpServer.messages(carolChat).size() == 3));
        assertEquals("the launch moved", LwpServer.messages(carolChat).get(1).text());
        assertEquals("to Friday", LwpServer.messages(carolChat).get(2).text());
        assertEquals(me, LwpServer.messages(carolChat).get(2).senderUid);
    }
}
