/*
 * Seeds Ann and Bob, a group Bob creates with Ann, and one live for each. It then checks that the
 * replay list shows Bob's later live first, and that deleting Ann's through its long-press menu
 * removes it from both the server and the list. The static helpers are package-visible and used by
 * the other replay tests. lists finds the replay list views in a view tree, titles reads row
 * titles after briefly idling the main looper, and rowOf picks a row by its title.
 */
package com.alibaba.android.dingtalk.live.ui.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;

/**
 * A group's replays (the replay list page; nothing in the app opens it, so the test opens it
 * by class for the group) list newest first, and the anchor deletes one of them from its
 * long-press menu: the server drops it and so does the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveReplayListTest {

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

    // List a group's replays, delete one's own
    @Test
    public void listsAndDeletesReplays() {
        long me = LwpServer.addUser("13900004101", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004102", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13900004101", "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13900004102", "secret2", "Live group", "hello", me);
        String mine = LiveRecordServices.addLive(cid, me, "Kick-off", 60_000, 3, 5);
        // Added after Ann's live, so with newest first the expected order is Review, then
        // Kick-off.
        LiveRecordServices.addLive(cid, bob, "Review", 120_000, 1, 2);

        LiveReplayListActivity page = driver.open(LiveReplayListActivity.class,
                new Intent(home, LiveReplayListActivity.class).putExtra("cid", cid));
        assertTrue("no list shown", driver.idleUntil(() -> !lists(page.getWindow().getDecorView()).isEmpty()));
        // Taken only once the wait above has seen at least one list view, so get(0) cannot fail on
        // an empty result.
        ListView list = lists(page.getWindow().getDecorView()).get(0);
        assertTrue("the replays are not listed", driver.idleUntil(() -> titles(list).equals(List.of("Review", "Kick-off"))));

        View row = rowOf(list, "Kick-off");
        // The adapter position and item id are derived from the row view, so the listener gets the
        // same arguments a long press on that row passes.
        int position = list.getPositionForView(row);
        // what the list does on a long press of the row
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no menu on the anchor's replay", menu);
        // The first menu item is expected to be the delete action.
        shadowOf(menu).clickOnItem(0);
        // The server is checked first, then the list, since each updates on its own schedule and
        // both must drop the replay.
        assertTrue("the server still holds the replay", driver.idleUntil(() -> !LiveRecordServices.liveUuids(cid).contains(mine)));
        assertTrue("the list still shows the replay", driver.idleUntil(() -> titles(list).equals(List.of("Review"))));
        // Exactly one live remains on the server: Bob's.
        assertEquals(1, LiveRecordServices.liveUuids(cid).size());
    }

    /**
     * Walks the tree depth first in child order, so index 0 is the first matching list in layout
     * order.
     */
    static List<ListView> lists(View root) {
        List<ListView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View v, List<ListView> found) {
        // Only ListViews with the list_view id count, and a match is not searched further, so a
        // list nested inside one is never collected.
        if (v instanceof ListView && v.getId() == unnamed.R.id.list_view) {
            found.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    static List<String> titles(ListView list) {
        // Runs main-looper tasks due in the next 10 ms before reading, so each poll by idleUntil
        // also lets pending UI work advance.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        List<String> titles = new ArrayList<>();
        // Only rows currently attached as children are read; rows without a title view are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(unnamed.R.id.tv_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    static View rowOf(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(unnamed.R.id.tv_title);
            // contentEquals compares against the CharSequence directly; the first matching row
            // wins, and null is returned when none matches.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
