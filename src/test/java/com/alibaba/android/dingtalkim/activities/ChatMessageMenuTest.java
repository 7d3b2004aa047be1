/*
 * A helper seeds a text from the second user into their single chat, logs the first user in, opens
 * the chat and waits for the text. The test then long-presses the text, reads the menu's item
 * texts, and checks that Copy is there and Recall is not. It chooses Copy and reads the system
 * clipboard.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.Message;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ChatScreenServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A long press on a message of the chat shows its menu, built for the message (no
 * Recall on another's message); Copy puts the text on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageMenuTest {

    private AppDriver driver;
    /**
     * The application is kept so the clipboard can be read from it after Copy.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // long-press Bob's text -> menu with Copy, no Recall -> Copy -> clipboard
    @Test
    public void copyFromTheMenuOfAReceivedMessage() {
        ChatMsgV2Activity chat = openChatWithBob("13700000311", "13700000312", "the code is 4711");
        // longPress returns the menu's item texts, which the assertions search for exact strings.
        List<String> menu = ChatScreens.longPress(chat, "the code is 4711");
        assertTrue(menu.toString(), menu.contains(chat.getString(com.alibaba.android.dingtalkim.R.string.chat_menu_copy)));
        // Recall must be missing because the pressed message was sent by the other user.
        assertTrue(menu.toString(), !menu.contains(chat.getString(com.alibaba.android.dingtalkim.R.string.chat_menu_recall)));
        ChatScreens.choose(chat.getString(com.alibaba.android.dingtalkim.R.string.chat_menu_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The primary clip stays null until Copy takes effect, so the test polls it before reading
        // item 0.
        assertTrue("nothing copied", driver.idleUntil(() -> clipboard.getPrimaryClip() != null));
        assertEquals("the code is 4711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The two users get fixed passwords, and the text is sent before login so it is already in the
     * history. The method returns only after the text appears in the chat.
     */
    private ChatMsgV2Activity openChatWithBob(String myPhone, String bobPhone, String bobSays) {
        long me = LwpServer.addUser(myPhone, "secret1", "Alice");
        long bob = LwpServer.addUser(bobPhone, "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText(bobPhone, "secret2", cid, bobSays);
        HomeActivity home = ChatScreens.logIn(driver, myPhone, "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, bobSays) != null));
        return chat;
    }

    private static Message byId(ChatMsgV2Activity chat, long id) {
        for (Message m : chat.getMessages()) {
            if (m.messageId() == id) {
                return m;
            }
        }
        return null;
    }
}
