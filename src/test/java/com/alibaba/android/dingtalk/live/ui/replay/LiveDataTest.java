/*
 * Seeds three users, a group that Bob creates with Ann and Carol in it, and one live by Ann that
 * only Bob watches. It then walks Ann's screens from the replay list's data button to the summary
 * grid, and on to the detailed viewer lists. Each screen is reached by waiting for the launched
 * intent and opening it through the driver. Each check polls with idleUntil until the UI shows the
 * expected values. The value and nicks helpers read text out of grid cells and list rows for those
 * polls.
 */
package com.alibaba.android.dingtalk.live.ui.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.live.ui.detail.LiveDataActivity;
import com.alibaba.android.dingtalk.live.ui.detail.LiveDetailsActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;

/**
 * The anchor opens a replay's data from the "mine" tab of the replay list: the summary shows
 * the live's counts from the server, and its detailed data lists who watched and who did not.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Live statistics, viewers and non-viewers
    @Test
    public void showsStatisticsAndViewers() {
        long me = LwpServer.addUser("13900004121", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004122", "secret2", "Bob");
        long carol = LwpServer.addUser("13900004123", "secret3", "Carol");
        HomeActivity home = driver.logInToHome("13900004121", "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13900004122", "secret2", "Live group", "hello", me, carol);
        // The test expects the two counts 7 and 12 to come back as grid cells 1 and 3 of the
        // summary.
        String uuid = LiveRecordServices.addLive(cid, me, "Kick-off", 60_000, 7, 12);
        // Only Bob watches, so he must appear on the viewers page and Carol, who never watches, on
        // the non-viewers page; cell 2 is then expected to read 1.
        LiveRecordServices.watch(uuid, bob);

        LiveReplayListActivity list = driver.open(LiveReplayListActivity.class,
                new Intent(home, LiveReplayListActivity.class).putExtra("cid", cid));
        List<ListView> tabs = new ArrayList<>();
        assertTrue("no mine tab", driver.idleUntil(() -> {
            // The condition can run many times, so the list is refilled from scratch on each run;
            // without the clear, views found earlier would pile up and the size check of 2 would
            // fail.
            tabs.clear();
            tabs.addAll(LiveReplayListTest.lists(list.getWindow().getDecorView()));
            // Index 1 is the second list found, the mine tab, which must have a row; the page's
            // conversation must also be loaded before the row is used.
            return tabs.size() == 2 && tabs.get(1).getChildCount() > 0 && list.conversation != null;
        }));
        View data = tabs.get(1).getChildAt(0).findViewById(unnamed.R.id.btn_data);
        assertTrue("no data button on the anchor's replay", data.isShown());
        data.performClick();

        Intent summaryIntent = driver.waitForActivity(LiveDataActivity.class);
        assertNotNull("the live summary did not open", summaryIntent);
        LiveDataActivity summary = driver.open(LiveDataActivity.class, summaryIntent);
        GridView grid = summary.findViewById(unnamed.R.id.grid_view);
        // value returns null while the grid has too few cells, so this stays false until at least
        // four cells exist and hold these texts.
        assertTrue("the counts are not shown", driver.idleUntil(() -> "7".equals(value(grid, 1))
                && "1".equals(value(grid, 2)) && "12".equals(value(grid, 3))));
        // the replay is saved, so the summary says it is kept in the group's live list
        ArrayList<View> saved = new ArrayList<>();
        // The saved-to-group-list text must be found exactly once anywhere in the summary's view
        // tree.
        summary.getWindow().getDecorView().findViewsWithText(saved, summary.getString(unnamed.R.string.dt_lv_saved_group_live_list), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, saved.size());
        summary.findViewById(unnamed.R.id.tv_view_details).performClick();

        Intent detailsIntent = driver.waitForActivity(LiveDetailsActivity.class);
        assertNotNull("the detailed data did not open", detailsIntent);
        LiveDetailsActivity details = driver.open(LiveDetailsActivity.class, detailsIntent);
        List<ListView> pages = new ArrayList<>();
        assertTrue("viewers and non-viewers are not listed", driver.idleUntil(() -> {
            pages.clear();
            pages.addAll(LiveReplayListTest.lists(details.getWindow().getDecorView()));
            // The first list page must hold only Bob, who watched, and the second only Carol, who
            // did not.
            return pages.size() == 2 && nicks(pages.get(0)).equals(List.of("Bob")) && nicks(pages.get(1)).equals(List.of("Carol"));
        }));
    }

    /**
     * Returns null instead of throwing when the cell does not exist yet: with three children,
     * index 3 gives null; otherwise it reads the tv_data text of that cell.
     */
    private static String value(GridView grid, int index) {
        if (grid.getChildCount() <= index) {
            return null;
        }
        return ((TextView) grid.getChildAt(index).findViewById(unnamed.R.id.tv_data)).getText().toString();
    }

    /**
     * Reads only the rows currently attached to the list and skips any row without a nickname
     * view, so an empty or not yet laid out list gives an empty result.
     */
    private static List<String> nicks(ListView list) {
        List<String> nicks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(unnamed.R.id.tv_nickname);
            if (nick != null) {
                nicks.add(nick.getText().toString());
            }
        }
        return nicks;
    }
}
