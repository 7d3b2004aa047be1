/*
 * Runs the single-chat screen end to end. The first test publishes a config that shows single
 * chats and has the other user send two messages before login. It then opens the chat from a URL
 * carrying the other user's uid and checks the chat id in the launch intent and the history in the
 * list. It types padded text, taps the button labelled send, and checks the server stores the
 * trimmed text as the user's, the input clears and the text is shown. A later message from the
 * other user must then appear live. The second test opens a chat id with no data behind it and
 * expects the screen to finish. texts, collect and find read the view tree.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A link to a single chat with another user opens the chat screen with the
 * messages the other user wrote before; the user types a text and taps send, the server stores it
 * as the user's, the bubble shows on the screen, and the other user's answer shows live.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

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

    // /page/singleconversation -> chat screen with history -> type + send -> server holds it
    @Test
    public void openChatSeeHistoryAndSendText() {
        // single chats are shown (the app hides them unless its config allows)
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000091", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000092", "secret2", "Bob");
        // The smaller uid comes first, so the id matches the one the app derives from the URL and
        // puts in the launch intent.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000092", "secret2", cid, "are you in the office?");
        ImServices.sendText("13700000092", "secret2", cid, "the printer is out of paper");
        HomeActivity home = driver.logInToHome("13700000091", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));

        // Only the other user's uid is in the URL; the assertion below shows that the app turns it
        // into the same chat id built here.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/singleconversation?uid=" + bob), null);
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        assertEquals(cid, opened.getStringExtra("conversation_id"));
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        // The first ListView in the screen's tree is taken as the message list, and the first
        // EditText below as the input.
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        assertNotNull("the chat shows no message list", list);
        assertTrue("the history is not shown", driver.idleUntil(() ->
                texts(list).containsAll(List.of("are you in the office?", "the printer is out of paper"))));

        EditText input = find(chat.getWindow().getDecorView(), EditText.class);
        assertNotNull("no input", input);
        input.setText("  I'll bring some  ");
        ArrayList<View> send = new ArrayList<>();
        // The send button is found by its visible label, and exactly one view may carry it.
        chat.getWindow().getDecorView().findViewsWithText(send,
                chat.getString(com.alibaba.android.dingtalkim.R.string.chat_input_button_send), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("no send button", 1, send.size());
        send.get(0).performClick();
        // Three messages means the two from history plus this one.
        assertTrue("the server did not get the text", driver.idleUntil(() -> LwpServer.messages(cid).size() == 3));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(2);
        assertEquals("I'll bring some", sent.text());
        assertEquals(me, sent.senderUid);
        assertEquals("", input.getText().toString());
        assertTrue("the sent text is not shown", driver.idleUntil(() -> texts(list).contains("I'll bring some")));

        // This message is sent while the screen is open, so it can only appear through a live
        // update.
        ImServices.sendText("13700000092", "secret2", cid, "thanks!");
        assertTrue("the answer is not shown", driver.idleUntil(() -> texts(list).contains("thanks!")));
    }

    // a chat whose lookup fails -> the screen closes instead of staying empty
    @Test
    public void aChatThatCannotBeLoadedCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgV2Activity.class);
        // No users or messages exist in this test, so loading "1:2" fails.
        intent.putExtra("conversation_id", "1:2");
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, intent);
        // isFinishing turning true means the activity closed itself after the failed load.
        assertTrue("the screen stays open", driver.idleUntil(chat::isFinishing));
    }

    /** The texts every row of the list shows. */
    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Gathers TextView texts depth-first in child order, subclasses such as EditText and Button
     * included.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Depth-first search that returns the root if it matches, else the first match in child order,
     * or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
