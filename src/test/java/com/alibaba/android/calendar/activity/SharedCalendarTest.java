/*
 * Seeds two users with a schedule each at ten o'clock today and shares the first user's folder
 * with the second. It then logs in as the second user and opens the owner's calendar through
 * CalendarInterface. The started intent is awaited and the page is created from it by the driver.
 * findText then scans the whole window's view tree: it must find the owner's subject and must not
 * find the viewer's own.
 */
package com.alibaba.android.calendar.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import standin.server.CalendarServices;
import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * A colleague's calendar shared with the user opens as another part opens it
 * (CalendarInterface.shareCalendar with the colleague's uid, through its route); the calendar tab
 * in it shows
 * today's schedule of the colleague on the day timeline, synced from the server, and not the
 * user's own.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedCalendarTest {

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

    // The shared calendar shows the owner's schedule of today
    @Test
    public void sharedCalendarShowsOwnersSchedule() {
        long ada = LwpServer.addUser("13500001721", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001722", "secret2", "Cai");
        // Ten o'clock of the current day with the lower fields zeroed, so both schedules fall on
        // today's timeline whatever time the test runs.
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        CalendarServices.addSchedule(ada, "Board meeting", ten.getTimeInMillis(), ten.getTimeInMillis() + 3_600_000L, null, null);
        CalendarServices.addSchedule(cai, "Cai's own dentist", ten.getTimeInMillis(), ten.getTimeInMillis() + 1_800_000L, null, null);
        // Shares the owner's folder with the viewer; the literal 2 is passed through unchanged.
        DingServices.shareCalendar(ada, CalendarServices.folderOf(ada), 2, cai);
        HomeActivity home = driver.logInToHome("13500001722", "secret2");
        assertNotNull("not logged in", home);

        // Asks for the owner's calendar by uid, the way other parts open it, rather than creating
        // the page directly.
        CalendarInterface.getInstance().shareCalendar(home, ada);
        Intent opened = driver.waitForActivity(ShareScheduleActivity.class);
        assertNotNull("the shared calendar did not open", opened);
        ShareScheduleActivity page = driver.open(ShareScheduleActivity.class, opened);
        View root = page.getWindow().getDecorView();
        assertTrue("the owner's schedule is not on the day timeline",
                driver.idleUntil(() -> findText(root, "Board meeting") != null));
        // Checked only once, after the owner's schedule has been found, and not polled.
        assertTrue("the user's own schedule is shown in the shared calendar", findText(root, "Cai's own dentist") == null);
    }

    /**
     * Depth-first search returning the first visible TextView whose text starts with the given
     * string, or null if none matches. Prefix matching lets a label that appends text after the
     * subject still match. The visibility test applies only to TextViews, so the children of a
     * hidden ViewGroup are still searched.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText() != null && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        // Children are visited in index order, so the first match in that order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
