/*
 * Checks that unblocking removes the right row when the list changes under it. Two users are
 * blocked on the server, and the second displayed row is long-pressed and confirmed. Right after
 * the click, a local broadcast adds a third user on top. The test then waits for the server to
 * drop the block and for the list to settle back at two rows. It compares rows by name, not by
 * position, since positions have moved.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;
import standin.server.RelationServices;

/**
 * In a class of its own (one log-in per run): a user is unblocked from the blacklist page
 * and the list shifts before the server answers (another screen blocks someone, who goes on top);
 * the unblocked user's row goes away, not the row that has moved to its place.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistShiftTest {

    /**
     * Created anew before the test and stopped after it; the single log-in of the run goes through
     * it.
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

    // Second row unblocked, a user added on top meanwhile -> that row goes, the others stay
    @Test
    public void unblockedUserLeavesTheListWhenTheListShifts() {
        // The logged-in user plus two users it blocks, so the list starts with exactly two rows.
        long me = LwpServer.addUser("13800000933", "secret3", "Alice");
        long bob = LwpServer.addUser("13800000934", "secret4", "Bob");
        long carol = LwpServer.addUser("13800000935", "secret5", "Carol");
        RelationServices.block(me, bob);
        RelationServices.block(me, carol);
        // Logging in after the blocks are set means the page's first load already holds both.
        HomeActivity home = driver.logInToHome("13800000933", "secret3");
        assertNotNull("not logged in", home);

        // The blacklist is opened by its URL through the navigator; waitForActivity then gives the
        // intent the activity is built from.
        DoraemonTools.getNavigator(home).to("https://qr.messenger.example/settings/black_list.html");
        Intent opened = driver.waitForActivity(BlacklistActivity.class);
        assertNotNull("the blacklist did not open", opened);
        BlacklistActivity page = driver.open(BlacklistActivity.class, opened);
        // The ListView sits somewhere inside ll_content, so findList searches under it.
        ListView list = findList(page.findViewById(R.id.ll_content));
        assertNotNull(list);
        // Both counts must be 2: the adapter can be filled before the rows are laid out, and
        // getChildAt below needs real rows.
        assertTrue("the blocked users are not listed", driver.idleUntil(() -> list.getAdapter().getCount() == 2
                && list.getChildCount() == 2));
        // The server's order of the two users is not fixed, so names are read off the rows and the
        // second row's uid is picked by name: Bob's uid if it shows Bob, else Carol's.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_contact_name)).getText().toString();
        String second = ((TextView) list.getChildAt(1).findViewById(R.id.tv_contact_name)).getText().toString();
        long secondUid = "Bob".equals(second) ? bob : carol;

        // The long press opens the confirm dialog, which must then be the latest one and showing.
        list.getChildAt(1).performLongClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure != null && sure.isShowing());
        // Advances the main looper a second before confirming, so anything the dialog has posted
        // runs first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The positive button sends the unblock request for the second row's user.
        sure.findViewById(R.id.tv_center_tip_positive).performClick();
        // another screen blocks Dan meanwhile: he goes on top of the list
        UserProfileObject dan = new UserProfileObject();
        // Dan is never added on the server; he reaches the list only through the broadcast below.
        dan.uid = 9300000936L;
        dan.nick = "Dan";
        ArrayList<UserProfileObject> added = new ArrayList<>();
        added.add(dan);
        // Sent before any idling, so the add lands between the unblock request and its answer; the
        // action string and the "profile" extra are what the page listens for.
        LocalBroadcastManager.getInstance(page).sendBroadcast(
                new Intent("com.workapp.black.list.item.add").putParcelableArrayListExtra("profile", added));

        // Server side first: the block between the logged-in user and the second row's user must
        // be gone.
        assertTrue("the user is still blocked on the server", driver.idleUntil(() -> !RelationServices.blocks(me, secondUid)));
        // Before: [first, second]; Dan on top gives [Dan, first, second]; a removal by the old
        // index 1 would now take first's row, which the name checks below tell apart from the
        // right outcome.
        assertTrue("no row went away", driver.idleUntil(() -> list.getAdapter().getCount() == 2
                && list.getChildCount() == 2));
        // Names are read from the laid-out rows, in display order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_contact_name)).getText().toString());
        }
        // The unblocked user's name must be gone.
        assertFalse("the unblocked user is still listed: " + names, names.contains(second));
        // Both the other blocked user and Dan must remain.
        assertTrue("another user's row went away: " + names, names.contains(first) && names.contains("Dan"));
    }


    /**
     * Depth-first search that returns the view itself if it is a ListView, else the first ListView
     * among its children in index order, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null lets the caller's loop try the next sibling.
        return null;
    }
}
