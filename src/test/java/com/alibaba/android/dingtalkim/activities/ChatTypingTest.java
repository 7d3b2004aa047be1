/*
 * Checks that typing in a single chat reaches the server and that sending ends it. One typed
 * character must produce a typing record with command 0 from the user. Finishing the word and
 * pressing send must store the text as the chat's second message and add a record with command 1.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ChatScreenServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Typing in a single chat tells the server (and so the peer) that the user types; sending
 * the text ends the typing state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTypingTest {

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

    // Chat with Bob -> type -> server has "typing" -> send -> server has "stopped"
    @Test
    public void typingIsSentAndEndsWithTheMessage() {
        long me = LwpServer.addUser("13700000301", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000302", "secret2", "Bob");
        // A single chat's id joins the smaller and larger uid with a colon.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // The peer's earlier text gives the chat history to wait for before typing.
        ImServices.sendText("13700000302", "secret2", cid, "lunch?");
        HomeActivity home = ChatScreens.logIn(driver, "13700000301", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() ->
                ChatScreens.texts(chat.getChatMsgListView().getListView()).contains("lunch?")));

        EditText input = chat.inputPanel.getSendMessageEditText();
        // A single character is enough to make the app report typing.
        input.append("s");
        assertTrue("the server was not told of the typing", driver.idleUntil(() ->
                ChatScreenServices.typing(cid).size() == 1));
        // The first record must come from the logged-in user, with command 0 marking typing.
        assertEquals(me, ChatScreenServices.typing(cid).get(0).uid);
        assertEquals(0, ChatScreenServices.typing(cid).get(0).command);
        // Together with the first character this makes "sure".
        input.append("ure");
        chat.inputPanel.getSendButton().performClick();
        // Two messages are expected: the peer's earlier text and this one.
        assertTrue("the text was not sent", driver.idleUntil(() -> LwpServer.messages(cid).size() == 2));
        assertEquals("sure", LwpServer.messages(cid).get(1).text());
        // The record at index 1 must be the end marker (command 1), so the later appends must not
        // add a second typing record.
        assertTrue("the typing state did not end", driver.idleUntil(() -> ChatScreenServices.typing(cid).size() == 2));
        assertEquals(1, ChatScreenServices.typing(cid).get(1).command);
    }
}
