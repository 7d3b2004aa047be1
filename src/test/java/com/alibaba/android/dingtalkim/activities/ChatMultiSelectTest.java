/*
 * Seeds two texts from the second user, opens the single chat and long-presses the second text.
 * Choosing multiple choice puts the chat in select mode with that text picked. The test taps
 * Delete in the select menu and confirms it. It then checks that the text left the chat while the
 * other stayed, and that the server records its id as removed by the user. Select mode must be
 * over and the input shown again. item finds a menu entry by its text and is also used by the
 * merge-forward test.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import standin.server.ChatScreenServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * "multiple choice" in a message's menu puts the chat in select mode with that message
 * picked and the select menu in place of the input; Delete (confirmed) removes the picked
 * message from the user's view on the server and in the chat, and leaves select mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMultiSelectTest {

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

    // long-press -> multiple choice -> select menu -> Delete -> confirm -> the message is gone
    @Test
    public void deleteAPickedMessage() {
        long me = LwpServer.addUser("13700000421", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000422", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000422", "secret2", cid, "keep this");
        ImServices.sendText("13700000422", "secret2", cid, "delete this");
        HomeActivity home = ChatScreens.logIn(driver, "13700000421", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "delete this") != null));

        ChatScreens.longPress(chat, "delete this");
        ChatScreens.choose(chat.getString(R.string.message_multiple_choice));
        // Select mode is checked right after the choice, with no waiting.
        assertTrue("not in select mode", chat.getMessagesSelectManager().isInSelectMode());
        assertTrue(chat.getMessagesSelectManager().isMessageSelected(ChatScreens.message(chat, "delete this")));
        View menu = chat.getMessagesSelectManager().getMenuView();
        // The menu view exists before it is shown, so the test waits for it to be shown with a
        // Delete entry.
        assertTrue("the select menu is not shown", driver.idleUntil(() -> menu.isShown() && item(menu, chat.getString(R.string.message_more_delete)) != null));
        item(menu, chat.getString(R.string.message_more_delete)).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirm);
        // Only the positive button of the latest alert dialog carries out the delete.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The id is read before waiting, because message returns null once the text is gone.
        long id = ChatScreens.message(chat, "delete this").messageId();
        assertTrue("the message is still shown", driver.idleUntil(() -> ChatScreens.message(chat, "delete this") == null));
        // The removal is recorded for this user only, which is the per-user removal the class
        // describes.
        assertTrue(ChatScreenServices.removedBy(me).contains(id));
        assertNotNull(ChatScreens.message(chat, "keep this"));
        assertTrue("still in select mode", !chat.getMessagesSelectManager().isInSelectMode());
        assertTrue("the input is not back", chat.inputPanel.isShown());
    }

    /** the clickable menu item whose text is the given one */
    static View item(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            View v = root;
            while (v != null && !v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = item(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
