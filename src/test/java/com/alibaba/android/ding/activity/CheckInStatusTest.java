/*
 * Seeds an organizer and two attendees, creates a one-hour meeting starting now and checks one
 * attendee in, then logs in as the organizer. The check-in page is created with the meeting id as
 * a string extra. Tapping its statistic must start the detail page, whose two containers are read
 * with uids. Each list is compared as comma-joined item ids, so each must hold exactly the one
 * expected uid.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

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
import unnamed.AppResources;
import unnamed.R;

/**
 * The organizer taps the check-in statistic on the meeting's check-in page; the check-in
 * detail page (its route) lists, from the server, the attendee who checked in and the one who has
 * not yet.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInStatusTest {

    /**
     * Built anew before each test and stopped after it.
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

    // checked-in and not-yet lists from the server
    @Test
    public void checkedInAndMissingAttendeesAreListed() {
        long ola = LwpServer.addUser("13500001561", "secret1", "Ola");
        long ben = LwpServer.addUser("13500001562", "secret2", "Ben");
        long eve = LwpServer.addUser("13500001563", "secret3", "Eve");
        long start = System.currentTimeMillis();
        // The two trailing uids are the attendees; only the first one checks in, which leaves the
        // second one in the not-yet list.
        long meeting = DingServices.addMeeting(ola, "Kick-off", start, start + 3_600_000L, ben, eve);
        DingServices.checkIn(meeting, ben);
        HomeActivity home = driver.logInToHome("13500001561", "secret1");
        assertNotNull("not logged in", home);

        // The meeting id goes in as a String under ding_id, unlike the long extras used by the
        // calendar pages.
        DingSenderCheckInActivity codePage = driver.open(DingSenderCheckInActivity.class,
                new Intent(home, DingSenderCheckInActivity.class).putExtra("ding_id", String.valueOf(meeting)));
        View statistic = codePage.findViewById(R.id.tv_statistic_fmt);
        // Waits until a click listener is attached, since performClick before then would have
        // nothing to run.
        assertTrue("the check-in statistic is not shown", driver.idleUntil(statistic::hasOnClickListeners));
        assertTrue("the statistic is not laid out", driver.idleUntil(() -> statistic.isShown() && statistic.isLaidOut() && !statistic.isLayoutRequested()));
        statistic.performClick();

        Intent opened = driver.waitForActivity(DingCheckInDetailActivity.class);
        assertNotNull("the check-in detail did not open", opened);
        DingCheckInDetailActivity page = driver.open(DingCheckInDetailActivity.class, opened);
        // "" + ben turns the uid into the expected string; a single id has no separator.
        assertTrue("the checked-in attendee is not listed", driver.idleUntil(() -> uids(page, DingCheckInDetailActivity.CHECKED_IN_CONTAINER_ID).equals("" + ben)));
        assertTrue("the missing attendee is not listed", driver.idleUntil(() -> uids(page, DingCheckInDetailActivity.NOT_CHECKED_IN_CONTAINER_ID).equals("" + eve)));
    }

    /**
     * Joins the adapter's item ids with commas; for example, ids 12 and 15 give "12,15". A missing
     * container, list or adapter yields an empty string, so a page that is still loading fails the
     * comparison and the poll tries again.
     */
    private static String uids(DingCheckInDetailActivity page, int containerId) {
        View container = page.findViewById(containerId);
        ListView list = container == null ? null : container.findViewById(AppResources.id.list_view);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A comma goes before every id except the first.
            out.append(out.length() == 0 ? "" : ",").append(adapter.getItemId(i));
        }
        return out.toString();
    }
}
