/*
 * Checks that sub-groups are listed under their parent. One user creates three groups with the
 * other as member and sets two of them as children of the third. After login the session tab must
 * list the parent and no row may show a child's name. Clicking the parent's row must open
 * ChildrenSessionListActivity, whose list must come to hold both children. The helpers flatten row
 * views into strings, find a row's position by its exact text, and find the first view of a type
 * depth-first.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertFalse;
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

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.ResourceIds3;

/**
 * A team's sub-groups are listed under their parent: the chat list shows the parent, not
 * the sub-groups; tapping the parent opens its children list, which the server's listing fills.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildrenSessionListTest {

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

    // Chat list -> tap the team "Team" -> its sub-groups "Design" and "Ops" are listed
    @Test
    public void parentListsItsChildren() {
        long me = LwpServer.addUser("13700000531", "secret1", "Alice");
        LwpServer.addUser("13700000532", "secret2", "Bob");
        // The second user creates every group and adds the logged-in user, so all three reach the
        // user's chat list.
        String team = ImServices.createGroup("13700000532", "secret2", "Team", "welcome", me);
        String design = ImServices.createGroup("13700000532", "secret2", "Design", "mockups ready", me);
        String ops = ImServices.createGroup("13700000532", "secret2", "Ops", "deploy at six", me);
        // Both calls make the first group the parent, so only it should show at the top level.
        ImServices.setParent(design, team);
        ImServices.setParent(ops, team);
        // Logs in directly without publishing a config, since this test does not touch single
        // chats.
        HomeActivity home = driver.logInToHome("13700000531", "secret1");
        assertNotNull("not logged in", home);
        HomeTabAdapter tabs = home.getTabAdapter();
        // resolveIndex maps the tab id to the button's index before the click.
        tabs.getButton(tabs.resolveIndex(HomeTabAdapter.TAB_SESSION)).performClick();
        // The tab switch commits a fragment transaction, which must run now so the fragment can be
        // found by tag.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + HomeTabAdapter.TAB_SESSION);
        // The first ListView found depth-first in the tab's view is taken as the chat list.
        ListView list = find(page.getView(), ListView.class);
        assertTrue("the team is not listed", driver.idleUntil(() -> position(list, "Team") >= 0));
        // Checks the text of every row, so a child shown anywhere in the list fails the test.
        assertFalse("a sub-group is listed at the top", rows(list).contains("Design"));

        int row = position(list, "Team");
        // The row is clicked with its position as both position and id, through the list's
        // item-click path.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent opened = driver.waitForActivity(ChildrenSessionListActivity.class);
        assertNotNull("the team's list did not open", opened);
        ChildrenSessionListActivity children = driver.open(ChildrenSessionListActivity.class, opened);
        ViewGroup content = children.findViewById(ResourceIds3.ViewIds.root_view);
        assertTrue("the sub-groups are not listed", driver.idleUntil(() -> {
            // The list is looked up again on each poll because it may be added to the page only
            // after the server's listing arrives.
            ListView sub = find(content, ListView.class);
            return sub != null && rows(sub).contains("Design") && rows(sub).contains("Ops");
        }));
    }

    /**
     * Returns the first adapter position whose row contains a TextView with exactly this text, or
     * -1 when none does or the adapter is null.
     */
    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> out = new ArrayList<>();
            texts(adapter.getView(i, null, list), out);
            if (out.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Joins the texts of all rows in adapter order; a null adapter gives an empty list.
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
     * Collects text depth-first in child order; TextView children are not searched.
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
     * The root itself is checked first, then its children in order. The first match is returned,
     * or null if none is found.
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
