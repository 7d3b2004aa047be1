/*
 * Follows one draft through the app. Alice opens her chat with Bob from the session list, types
 * without sending, leaves the chat, and then reopens it. The session list is read by rows(), which
 * renders every adapter row and gathers its texts through texts(). Views are located with find().
 * openFirstChat returns a fully set-up activity controller, so the test drives the chat's pause,
 * stop and destroy steps itself. The hidden_single value is published as 0, and the test waits
 * until the app has fetched it before looking for the chat in the list.
 */
package com.alibaba.android.dingtalkim.chat.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.activities.ChatMsgV2Activity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Text the user typed in a chat and left unsent stays with the chat: the message list
 * shows it in place of the latest message, and the chat opened again has it back in the input.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDraftTest {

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

    // type, leave the chat -> draft in the chat list -> reopen -> draft in the input
    @Test
    public void unsentTextStaysAsDraft() {
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000071", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000072", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13700000071", "secret1");
        assertNotNull("not logged in", home);
        // The default of 1 differs from the published 0, so the value reads 0 only after the
        // config has really been fetched.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        HomeTabAdapter tabs = home.getTabAdapter();
        tabs.getButton(tabs.resolveIndex(HomeTabAdapter.TAB_SESSION)).performClick();
        // The tab click only schedules the fragment transaction. Running it now makes the tab's
        // fragment findable by its home_tab tag.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + HomeTabAdapter.TAB_SESSION);
        ListView list = find(page.getView(), ListView.class);
        // A single chat's id joins the two user ids, smallest first. For user ids 9 and 4, this
        // gives "4:9".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000072", "secret2", cid, "lunch at noon?");
        // Bob's message showing in the list shows the chat exists and is listed before it is
        // opened.
        assertTrue("the chat is not listed", driver.idleUntil(() -> rows(list).contains("lunch at noon?")));

        ActivityController<ChatMsgV2Activity> chat = openFirstChat(list);
        EditText input = find(chat.get().getWindow().getDecorView(), EditText.class);
        input.setText("see you at");
        // The activity is driven to destroyed, the state the chat is in once it is left. Only then
        // is the list checked for the draft.
        chat.pause().stop().destroy();
        assertTrue("the draft is not listed", driver.idleUntil(() -> rows(list).contains("see you at")));
        // The draft must replace the latest message in the row, not sit beside it.
        assertFalse(rows(list).contains("lunch at noon?"));

        ActivityController<ChatMsgV2Activity> again = openFirstChat(list);
        assertEquals("see you at", find(again.get().getWindow().getDecorView(), EditText.class).getText().toString());
        // The server holds only Bob's message for this chat, so the typed text was kept and not
        // sent.
        assertEquals("the draft was sent", 1, LwpServer.messages(cid).size());
    }

    /**
     * Clicks the first list row, waits for the chat intent, and builds the activity from it with a
     * Robolectric controller taken through setup, leaving the lifecycle to the caller. The launch
     * flag is reset to false before each setup. The method returns once the chat knows its
     * conversation id.
     */
    private ActivityController<ChatMsgV2Activity> openFirstChat(ListView list) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<ChatMsgV2Activity> chat = AppDriver.controller(ChatMsgV2Activity.class, opened).setup();
        // The wait result is not checked. A chat that never gets its id fails later, in the
        // caller's assertions.
        driver.idleUntil(() -> chat.get().getConversationId() != null);
        return chat;
    }

    /**
     * Renders each adapter position into a new view and returns all their texts in row order. A
     * list with no adapter yields an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Appends the text of every TextView under view in depth-first order, EditText included. Other
     * leaf views add nothing.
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
     * Returns the first view of the given type in a depth-first walk, checking root before its
     * children. It returns null when nothing matches.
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
