/*
 * Checks recalling the user's own message. openChatWithBob registers two users, has the other user
 * send a greeting, logs the user in and opens their single chat. The test sends a text and waits
 * until the server holds it and the screen's copy has a positive id. It then long-presses the
 * text, picks the recall item, and waits until the server marks the message recalled and the
 * screen's message reports recallStatus 1. byId looks a screen message up by server id.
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
 * Recall in the long-press menu of the user's own message takes it back on the server,
 * and the row shows it recalled.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecallTest {

    private AppDriver driver;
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

    // Send a text -> long-press it -> Recall -> server has it recalled, the row shows it so
    @Test
    public void recallOwnMessage() {
        ChatMsgV2Activity chat = openChatWithBob("13700000321", "13700000322", "hello");
        chat.inputPanel.getSendMessageEditText().setText("wrong chat, sorry");
        chat.inputPanel.getSendButton().performClick();
        String cid = chat.getConversationId();
        // Two messages means the greeting plus this text.
        assertTrue("not sent", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));
        // The screen's copy must carry a positive messageId before the long press; message is
        // called twice because each poll reads the list afresh.
        assertTrue("not shown as sent", driver.idleUntil(() -> ChatScreens.message(chat, "wrong chat, sorry") != null
                && ChatScreens.message(chat, "wrong chat, sorry").messageId() > 0));
        ChatScreens.longPress(chat, "wrong chat, sorry");
        ChatScreens.choose(chat.getString(com.alibaba.android.dingtalkim.R.string.chat_menu_recall));
        // Index 1 is the user's text, since the greeting was stored first.
        long id = LwpServer.messages(cid).get(1).messageId;
        assertTrue("the server did not recall it", driver.idleUntil(() -> ChatScreenServices.isRecalled(id)));
        // The message is looked up by id on every poll, because the screen's list can hold a new
        // object after the recall.
        assertTrue("the row does not show it recalled", driver.idleUntil(() -> {
            Message shown = byId(chat, id);
            return shown != null && shown.recallStatus() == 1;
        }));
    }

    /**
     * The phone numbers are parameters while the passwords are fixed. The greeting is sent before
     * login, so it arrives as history, and the method returns only once the greeting is shown.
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
