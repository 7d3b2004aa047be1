/*
 * Drives the group picker, opened by URL, for a user who belongs to one group. The test types that
 * group's name into the picker's SearchView and expects the empty-search text with no rows left.
 * Users and the group are set up on the test server before login, and the picker is opened with
 * the third user's id as an extra. searchView and texts walk the decor view tree: the first finds
 * a SearchView depth-first, and the second collects visible non-empty text for the assertion and
 * its failure message.
 */
package com.alibaba.android.search.impls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.activities.Add2GroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * The group search the search part offers its callers
 * (SearchInterface.searchGroupConversation) runs on the device's full-text engine, a native library
 * (host) that is not here. The group picker lists the user's group, and its search for that
 * group's name gets the engine's empty answer: the picker shows its no-result state.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchApiTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void groupSearchWithoutTheEngineShowsNoResult() {
        LwpServer.addUser("13500000666", "secret1", "Ana");
        // The second user becomes the group's other member, and the third user is the one the
        // picker is opened for.
        long ben = LwpServer.addUser("13500000667", "secret2", "Ben");
        long cy = LwpServer.addUser("13500000668", "secret3", "Cy");
        // The client is closed by try-with-resources once the group exists.
        try (GroupServices.Client ana = new GroupServices.Client("13500000666", "secret1")) {
            ana.createGroup("Chess", ben);
        }
        HomeActivity home = driver.logInToHome("13500000666", "secret1");
        assertNotNull("not logged in", home);

        // The user_id extra carries the third user's id, while the list is expected to hold the
        // logged-in user's one group.
        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/add_2_group.html",
                intent -> intent.putExtra("user_id", cy));
        Intent opened = driver.waitForActivity(Add2GroupActivity.class);
        assertNotNull("the group picker did not open", opened);
        Add2GroupActivity page = driver.open(Add2GroupActivity.class, opened);
        ListView groups = page.findViewById(R.id.group_list);
        // The adapter is set only after loading, so both the null check and the count are polled.
        assertTrue("my group is not listed", driver.idleUntil(() -> groups.getAdapter() != null
                && groups.getAdapter().getCount() == 1));
        View root = page.getWindow().getDecorView();
        // The search field may not exist right after the page starts, so the tree is searched
        // until one is found.
        assertTrue("no search field", driver.idleUntil(() -> searchView(root) != null));

        // Passing false sets the text without submitting it, so any result has to come from the
        // page reacting to the text change.
        searchView(root).setQuery("Chess", false);
        String noResult = page.getString(R.string.empty_search_content);
        // Both the no-result string and an empty adapter are required. The collected texts go into
        // the message to show what was on screen if the wait times out.
        assertTrue("no no-result state: " + texts(root), driver.idleUntil(() -> texts(root).contains(noResult)
                && groups.getAdapter().getCount() == 0));
    }

    /**
     * Searches depth-first in child order and returns the first SearchView, or null when the
     * subtree has none.
     */
    private static SearchView searchView(View v) {
        if (v instanceof SearchView) {
            return (SearchView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects text in pre-order. An invisible view hides its whole subtree, and TextViews with
     * empty text add nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
