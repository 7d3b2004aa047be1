/*
 * Opens the OA list screen directly with a conversation fetched from the IM SDK and checks how its
 * two tabs divide the screen. A message and two undo entries are seeded on the server before
 * login. After login, conversation() blocks on the driver until the SDK callback answers. The
 * helpers walk the view tree recursively: withText finds a shown TextView by its exact text, and
 * texts gathers message rows from any ListView below a view.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.ShellSyncServices;
import unnamed.ResourceIds3;

/**
 * The OA chat (opened by class: nothing in the tree opens it) on its to-do tab shows the
 * user's pending OA tasks from the server over a hidden chat; the work tab shows the chat's
 * messages again.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseOAListTest {

    /**
     * One driver per test method, created in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before login, as the app's requests need it from the start.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // to-do tab -> "3 pending tasks", chat hidden; work tab -> the chat's message
    @Test
    public void theTodoTabShowsThePendingTasksAndTheWorkTabTheMessages() {
        long me = LwpServer.addUser("13700000399", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000400", "secret2", "Bob");
        // Same id rule as a single chat: the smaller user id first, then a colon, then the larger.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000400", "secret2", cid, "your expense is approved");
        // Two undo entries for Alice with counts 2 and 1. The expected "3 pending tasks" is their
        // sum, 2 + 1.
        ShellSyncServices.setUndo(me, 77L, 2);
        ShellSyncServices.setUndo(me, 78L, 1);
        // Login comes first because the lookup below goes through IMEngine's ConversationService.
        ChatScreens.logIn(driver, "13700000399", "secret1");
        Conversation chat = conversation(cid);
        assertNotNull("the chat is not known", chat);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseOAListActivity.class);
        intent.putExtra("conversation", chat);
        // Tab index 0 is the one the test expects to show the to-do area.
        intent.putExtra("todo_check_tab_index", 0);
        EnterpriseOAListActivity oa = driver.open(EnterpriseOAListActivity.class, intent);
        ViewGroup box = oa.findViewById(ResourceIds3.ViewIds.stub_onebox_container);
        // withText matches only shown views, so this wait also needs the task line to be visible.
        assertTrue("the pending tasks are not shown", driver.idleUntil(() -> withText(box, "3 pending tasks") != null));
        View messages = oa.findViewById(ResourceIds3.ViewIds.layout_chat_mainborad);
        // Checked once, with no wait, right after the tasks appeared.
        assertEquals("the chat is not hidden on the to-do tab", View.GONE, messages.getVisibility());

        // withText returns null if no shown "Work" label exists, which would fail here with a
        // NullPointerException rather than an assertion message.
        withText(box, "Work").performClick();
        assertEquals(View.VISIBLE, messages.getVisibility());
        // The height check needs the list to have been laid out, not merely filled.
        assertTrue("the message is not shown", driver.idleUntil(() -> texts(messages).contains("your expense is approved")
                && messages.getHeight() > 0));
        // Because withText skips views that are not shown, null here means the task line is hidden
        // or removed.
        assertTrue("the to-do area stays open", withText(box, "3 pending tasks") == null);
    }

    /** the texts of the rows of the message list inside the view */
    private static List<String> texts(View root) {
        // A ListView is handed to ChatScreens.texts instead of being recursed into, so its rows
        // are read through that helper.
        if (root instanceof ListView) {
            return ChatScreens.texts((ListView) root);
        }
        List<String> out = new ArrayList<>();
        // Any other ViewGroup is searched child by child. A leaf that is not a ListView adds
        // nothing, so loose TextViews outside a list are ignored.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth first; the first match wins and null means no shown TextView has exactly this text.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Turns the asynchronous SDK callback into a return value. One-element arrays carry the result
     * out, because the anonymous callback can only capture effectively final locals.
     */
    private Conversation conversation(String cid) {
        Conversation[] found = new Conversation[1];
        boolean[] done = new boolean[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c;
                // done is set on both success and exception, so the wait below ends either way.
                done[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
                done[0] = true;
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        // The idleUntil result is ignored: on an exception or with no answer, found[0] stays null
        // and the caller's assertNotNull reports it.
        driver.idleUntil(() -> done[0]);
        return found[0];
    }
}
