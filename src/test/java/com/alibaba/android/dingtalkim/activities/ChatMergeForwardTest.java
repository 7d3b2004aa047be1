/*
 * Seeds one earlier message into the chat with a third user, and two messages from the second user
 * into the single chat. It opens that chat, enters select mode from the first message's menu, and
 * scrolls to the second message and taps it. It then picks Forward and the second option of the
 * dialog. On the forward page it picks the third user's chat and confirms with the send button.
 * Finally it checks on the server that this chat gained one message from the logged-in user with
 * the combined type and three attachments.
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

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Two messages picked in select mode, Forward, merged: on the forward page the user picks
 * another chat and confirms; that chat gets one combined message (type 1500) from the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMergeForwardTest {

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

    // Multiple choice -> tap a second row -> Forward -> merged -> Carol's chat -> confirm
    @Test
    public void mergeForwardTwoMessages() {
        long me = LwpServer.addUser("13700000571", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000572", "secret2", "Bob");
        long carol = LwpServer.addUser("13700000573", "secret3", "Carol");
        String bobChat = Math.min(me, bob) + ":" + Math.max(me, bob);
        String carolChat = Math.min(me, carol) + ":" + Math.max(me, carol);
        // The earlier text makes the third user's chat exist so the forward page can offer it. It
        // also puts that chat's server count at one, so the merge makes it two.
        ImServices.sendText("13700000573", "secret3", carolChat, "any news?");
        ImServices.sendText("13700000572", "secret2", bobChat, "the launch moved");
        ImServices.sendText("13700000572", "secret2", bobChat, "to Friday");
        HomeActivity home = ChatScreens.logIn(driver, "13700000571", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "to Friday") != null));

        // Choosing multiple choice from this message's menu picks this message as the first
        // selection.
        ChatScreens.longPress(chat, "the launch moved");
        ChatScreens.choose(chat.getString(R.string.message_multiple_choice));
        // List positions count header rows before messages. For example, with one header and the
        // message at index 1, the selection is position 2.
        ListView list = chat.getChatMsgListView().getListView();
        // the screen is short: scroll to the second message, then tap its row
        list.setSelection(list.getHeaderViewsCount() + chat.getMessages().indexOf(ChatScreens.message(chat, "to Friday")));
        // the shown rows take a tap as a selection once they are laid out again in select mode
        assertTrue("the second row is not laid out", driver.idleUntil(() -> shownRow(list, "to Friday") != null
                && shownRow(list, "to Friday").hasOnClickListeners()));
        // The click on the laid-out row toggles its selection in select mode.
        shownRow(list, "to Friday").performClick();
        assertTrue(chat.getMessagesSelectManager().isMessageSelected(ChatScreens.message(chat, "to Friday")));
        View menu = chat.getMessagesSelectManager().getMenuView();
        String forward = chat.getString(R.string.message_more_forward);
        assertTrue("the select menu is not shown", driver.idleUntil(() -> menu.isShown() && ChatMultiSelectTest.item(menu, forward) != null));
        ChatMultiSelectTest.item(menu, forward).performClick();
        // The latest alert dialog is the forward options that the menu item opened.
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        ListView optionList = options.getListView();
        // Position 1 is the dialog's second entry, the merged forward. Its view is built from the
        // adapter so performItemClick has a row to pass.
        optionList.performItemClick(optionList.getAdapter().getView(1, null, optionList), 1, 1);

        Intent opened = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the forward page did not open", opened);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, opened);
        // The picker's first ListView in the window is taken as the list of chats.
        ListView chats = ChatForwardTest.find(picker.getWindow().getDecorView(), ListView.class);
        assertTrue("Carol's chat is not offered", driver.idleUntil(() -> ChatForwardTest.row(chats, "Carol") >= 0));
        int carolRow = ChatForwardTest.row(chats, "Carol");
        // The row index serves as both position and id for the click.
        chats.performItemClick(chats.getAdapter().getView(carolRow, null, chats), carolRow, carolRow);
        // The check for a dialog other than options ensures the confirmation, not the forward
        // options, is the latest dialog.
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != options));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewById(R.id.tvSend).performClick();

        // Two messages are expected: the seeded text and the combined message.
        assertTrue("nothing reached Carol's chat", driver.idleUntil(() -> LwpServer.messages(carolChat).size() == 2));
        LwpServer.StoredMessage combined = LwpServer.messages(carolChat).get(1);
        assertEquals(me, combined.senderUid);
        assertEquals(1500, (int) combined.model.baseMessage.content.contentType);
        // the head record and one record per forwarded message
        assertEquals(3, combined.model.baseMessage.content.attachments.size());
    }

    /** the laid-out, shown row of the chat list whose texts hold the given one */
    static View shownRow(ListView list, String text) {
        // Texts are collected from each laid-out child, and the first shown child containing the
        // exact text is returned. A row that holds the text but is not shown is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> out = new ArrayList<>();
            ChatScreens.collect(list.getChildAt(i), out);
            if (out.contains(text) && list.getChildAt(i).isShown()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
