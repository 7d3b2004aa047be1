/*
 * Checks that the notification center lists only unread dings and that tapping a row opens the
 * ding. Two dings from Ada to Cai are seeded and the first is confirmed, so a single unread ding
 * is expected. The screen is opened with the driver and polled until the unread fragment's list
 * has one item whose first line shows the sender. The row is then built from the adapter, its
 * second line is read, and its click is followed with waitForActivity to check that the detail
 * page is asked for the right ding id. unreadList, find, row and text dig the list out of the
 * fragment and read its first row's text views.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.ding.fragment.DingUnReadFragment;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * The ding notification center lists the dings the user has not read yet (from the
 * server), with the sender's name and text; tapping one opens that ding. The screen is opened by
 * class name as DingNavigator.openNotificationList opens it (its opener, the ding tab's bell, is
 * not in this version).
 */
@RunWith(RobolectricTestRunner.class)
public class DingNotifyCenterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Unread dings listed with sender and text; a tap opens the ding
    @Test
    public void unreadDingsAreListedAndOpen() {
        long ada = LwpServer.addUser("13500001591", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001592", "secret2", "Cai");
        long read = DingServices.addDing(ada, "Lunch at noon", cai);
        long unread = DingServices.addDing(ada, "Bring the slides", cai);
        // Confirming the first ding for Cai leaves only "Bring the slides" unread.
        DingServices.confirm(read, cai);
        HomeActivity home = driver.logInToHome("13500001592", "secret2");
        assertNotNull("not logged in", home);

        DingNotifyCenterActivity page = driver.open(DingNotifyCenterActivity.class,
                new Intent(home, DingNotifyCenterActivity.class).putExtra("show_ding_index", 0));
        // The one-element array carries the list found inside the lambda out to the rest of the
        // test.
        ListView[] list = new ListView[1];
        assertTrue("the unread dings did not show", driver.idleUntil(() -> {
            list[0] = unreadList(page);
            // The name check makes the wait hold out for a row that shows its sender, not just for
            // a row to exist.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == 1
                    && "Ada".equals(text(row(list[0]), 0));
        }));
        // The row is a fresh view from the adapter, not attached to the list, so its click reaches
        // only a listener set on the row itself.
        View row = row(list[0]);
        assertEquals("Bring the slides", text(row, 1));

        row.performClick();
        Intent opened = driver.waitForActivity(DingDetailActivity.class);
        assertNotNull("the ding did not open", opened);
        // The detail page gets the ding id as a String extra, so it is compared with the number
        // turned into text.
        assertEquals(String.valueOf(unread), opened.getStringExtra("ding_id"));
    }

    /**
     * Returns null until a DingUnReadFragment has created its view, which the polling above
     * tolerates.
     */
    private static ListView unreadList(DingNotifyCenterActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DingUnReadFragment && f.getView() != null) {
                return find(f.getView());
            }
        }
        return null;
    }

    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds the view for position 0 with no view to reuse.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Expects the row to be a ViewGroup whose child at the given index is a TextView (0 for the
     * sender's name, 1 for the text); other layouts throw ClassCastException.
     */
    private static String text(View row, int line) {
        return ((TextView) ((ViewGroup) row).getChildAt(line)).getText().toString();
    }
}
