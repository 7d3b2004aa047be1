/*
 * Checks the message tab end to end. The cloud config first allows single chats that others start.
 * After Alice logs in, the test opens the message tab and finds its ListView. Bob then sends two
 * texts into their single chat, and the test checks that one row shows his name, the latest text
 * and an unread count of 2. A tap on that row must open ChatMsgV2Activity for the same
 * conversation, and the count must then leave the row. rows and find are package-level helpers
 * that ConversationFilterTest reuses.
 */
package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.activities.ChatMsgV2Activity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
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
 * The home screen's message tab lists the user's chats: a chat another user wrote into
 * shows the other user's name, its latest text and the unread count; a tap on it opens the chat
 * screen of it, and the count goes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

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

    // Message tab -> row with latest text and unread count -> tap opens the chat
    @Test
    public void messageTabListsChatsAndOpensOne() {
        // single chats started by others are shown (the app hides them unless its config allows)
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000081", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000082", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13700000081", "secret1");
        assertNotNull("not logged in", home);
        // The default of 1 passed to getDictValue means the check only reads 0 once the published
        // config has reached the app. Without this wait, the chat could be hidden before the
        // config arrives.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));

        HomeTabAdapter tabs = home.getTabAdapter();
        tabs.getButton(tabs.resolveIndex(HomeTabAdapter.TAB_SESSION)).performClick();
        // Runs the tab switch's fragment transaction now, so that the fragment can be found by its
        // "home_tab:" tag on the next line.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + HomeTabAdapter.TAB_SESSION);
        assertNotNull("no message page", page);
        // Takes the first ListView found in a depth-first search of the page.
        ListView list = find(page.getView(), ListView.class);
        assertNotNull("the message page has no list", list);

        // The single-chat id is the smaller uid, a colon, then the larger uid, whoever sends. For
        // example, uids 5 and 3 give "3:5".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000082", "secret2", cid, "lunch at noon?");
        // The first text must be listed before the second is sent, so that the count can reach 2
        // for a row that already exists.
        assertTrue("the chat is not listed", driver.idleUntil(() -> rows(list).contains("lunch at noon?")));
        ImServices.sendText("13700000082", "secret2", cid, "at the canteen");
        // a loaded machine may take more than one wait for the push and the count
        boolean followed = false;
        for (int i = 0; i < 3 && !followed; i++) {
            // Since rows flattens every text in the list, this checks that the name, the latest
            // text and the count "2" all appear somewhere in it.
            followed = driver.idleUntil(() -> rows(list).containsAll(List.of("Bob", "at the canteen", "2")));
        }
        assertTrue("the chat row did not follow: " + rows(list), followed);
        // Both texts went to one conversation, so they must share a single row.
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // waitForActivity returns the intent the tap launched. driver.open then builds the screen
        // from it so the conversation id can be read.
        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", chat);
        ChatMsgV2Activity screen = driver.open(ChatMsgV2Activity.class, chat);
        assertEquals(cid, screen.getConversationId());
        // The unread badge text "2" must disappear once the chat has been opened.
        assertTrue("the chat is still counted unread", driver.idleUntil(() -> !rows(list).contains("2")));
    }

    /** The texts of every row the list shows. */
    static List<String> rows(ListView list) {
        // Texts of all rows are appended in order into one flat list, so a caller cannot tell
        // which row a text came from.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Collects texts depth-first in child order. A TextView, including any subclass, is taken
     * whole and not searched further.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Pre-order depth-first search that returns the root itself when it matches, otherwise the
     * first match among the children, or null if there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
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
