/*
 * Logs a user in, creates two group chats with a second user through the conversation service,
 * opens the session tab and checks which chat titles its list shows. createGroup reports each
 * chat's outcome into a shared thread-safe list that the test polls through driver.idleUntil, so
 * the list check starts only after both callbacks have reported. rows asks the adapter for every
 * position and gathers the texts recursively, and find returns the first ListView in a depth-first
 * search of the page's view tree. A new driver is built before the test and stopped after it.
 */
package com.alibaba.android.rimet.biz.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;

/**
 * The home screen's message list leaves out the user's burn-after-reading chats (the cloud
 * switch "offline_fun"/"burn_filter" is on by default) and shows the other chats.
 */
@RunWith(RobolectricTestRunner.class)
public class BurnChatFilterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Burn chats are filtered out of the home message list
    @Test
    public void messageListHidesBurnChats() {
        // Only the second user's id is kept because it becomes the extra member of both groups;
        // the first user is the one who logs in and owns the chats.
        LwpServer.addUser("13600000043", "secret1", "Kim");
        long other = LwpServer.addUser("13600000044", "secret2", "Lou");
        HomeActivity home = driver.logInToHome("13600000043", "secret1");
        assertNotNull("not logged in", home);
        // The callbacks may run on another thread, hence a copy-on-write list; a failure also adds
        // an entry, so the wait ends either way and the assertion message then shows the error
        // text.
        List<String> created = new CopyOnWriteArrayList<>();
        // The tag 0 chat is the one that must appear; the tag 4 chat is the one the test expects
        // to be left out of the list.
        createGroup("Team lunch", 0L, other, created);
        createGroup("Secret plans", 4L, other, created);
        assertTrue("the chats were not created: " + created, driver.idleUntil(() -> created.size() == 2));

        HomeTabAdapter tabs = home.getTabAdapter();
        // resolveIndex turns the session tab's tag into its button position, so the test does not
        // depend on the order of the tabs.
        tabs.getButton(tabs.resolveIndex(HomeTabAdapter.TAB_SESSION)).performClick();
        // The click only schedules a fragment transaction; running it now lets the page be found
        // by tag straight away.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + HomeTabAdapter.TAB_SESSION);
        assertNotNull("no message page", page);
        ListView list = find(page.getView(), ListView.class);
        assertNotNull("the message page has no list", list);
        // The list fills asynchronously, so the test first waits for the normal chat and only then
        // checks that the other one is absent; checking absence first could pass on a list that is
        // still empty.
        assertTrue("the normal chat is not listed: " + rows(list), driver.idleUntil(() -> rows(list).contains("Team lunch")));
        assertFalse("the burn chat is listed", rows(list).contains("Secret plans"));
    }

    /**
     * Success adds the title and failure adds "error", the code and the reason, so each call adds
     * exactly one entry; progress reports are ignored.
     */
    private static void createGroup(String title, long tag, long other, List<String> created) {
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                created.add(title);
            }

            @Override
            public void onException(String code, String reason) {
                created.add("error " + code + " " + reason);
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, title, "", null, Conversation.ConversationType.GROUP, tag, null, new Long[]{other});
    }

    /** The texts of every row the list shows. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The null check means a list without an adapter yields an empty result instead of
        // throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new row for each
            // position, so every position is read, not only the rows that are laid out.
            texts(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Depth-first in child order: a row holding several TextViews adds each of their texts, which
     * is why callers test with contains rather than equals.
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
     * Returns the root itself when it matches, otherwise the first match among its descendants in
     * pre-order, or null if there is none.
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
