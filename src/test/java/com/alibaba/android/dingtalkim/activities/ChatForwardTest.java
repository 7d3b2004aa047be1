/*
 * Checks single-message forwarding. Three users are seeded, and the first logs in and opens the
 * chat with the second. She long-presses its message, chooses Forward, picks the third user's chat
 * on MsgForwardActivity and confirms. The server must then hold the text in that chat as sent by
 * the first user. The package-private helpers row and find look up rows by text through the
 * adapter and views by class through the tree, and ChatBatchForwardTest reuses both.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Forward in the long-press menu of a message opens the forward page; the user picks
 * another chat and confirms: the text is sent there as the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatForwardTest {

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

    // Bob's text -> Forward -> pick Carol's chat -> confirm -> Carol's chat has it from me
    @Test
    public void forwardAMessageToAnotherChat() {
        long me = LwpServer.addUser("13700000371", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000372", "secret2", "Bob");
        long carol = LwpServer.addUser("13700000373", "secret3", "Carol");
        String bobChat = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Single chat ids are both user ids ascending, joined by a colon.
        String carolChat = Math.min(me, carol) + ":" + Math.max(me, carol);
        // Carol's message gives the first user a chat with her before login and takes index 0
        // there, so the forward is expected at index 1.
        ImServices.sendText("13700000373", "secret3", carolChat, "any news?");
        ImServices.sendText("13700000372", "secret2", bobChat, "the launch moved to Friday");
        HomeActivity home = ChatScreens.logIn(driver, "13700000371", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() ->
                ChatScreens.message(chat, "the launch moved to Friday") != null));

        ChatScreens.longPress(chat, "the launch moved to Friday");
        ChatScreens.choose(chat.getString(R.string.chat_menu_forward));
        Intent opened = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the forward page did not open", opened);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, opened);
        // The first ListView in the page's window is taken as the chat list.
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        assertTrue("Carol's chat is not offered", driver.idleUntil(() -> row(list, "Carol") >= 0));
        int carolRow = row(list, "Carol");
        // A fresh view for the row is passed, with position and id both set to the row index.
        list.performItemClick(list.getAdapter().getView(carolRow, null, list), carolRow, carolRow);
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewById(R.id.tvSend).performClick();

        // Two entries are expected: Carol's message and the forwarded copy.
        assertTrue("nothing reached Carol's chat", driver.idleUntil(() -> LwpServer.messages(carolChat).size() == 2));
        assertEquals("the launch moved to Friday", LwpServer.messages(carolChat).get(1).text());
        assertEquals(me, LwpServer.messages(carolChat).get(1).senderUid);
    }

    /**
     * Builds each row anew through the adapter and passes it to ChatScreens.collect, which fills a
     * list. It returns the first index whose list holds text as a whole entry, or -1 when none
     * matches or the adapter is null. With rows "Bob", "Carol", "Carol" the result is 1.
     */
    static int row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> out = new ArrayList<>();
            ChatScreens.collect(list.getAdapter().getView(i, null, list), out);
            if (out.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Goes depth first, in child order, and returns the root itself when it is of type, otherwise
     * the first matching descendant, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
