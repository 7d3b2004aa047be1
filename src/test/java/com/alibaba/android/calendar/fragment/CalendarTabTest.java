/*
 * Seeds one schedule at nine o'clock today and logs in. The calendar is opened through
 * CalendarInterface.openCalendar, and the page is created from the intent it started. The test
 * polls the window's view tree with find until an event view for the subject appears, then sends a
 * synthetic tap to it with tap. The tap must start the detail page, whose intent carries the
 * seeded schedule id. find matches on the event's data rather than on drawn text, and tap sends
 * the touches to the enclosing day view rather than to the event view itself.
 */
package com.alibaba.android.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.calendar.activity.ScheduleDetailActivity;
import com.alibaba.android.calendar.activity.ShareScheduleActivity;
import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.widget.CalendarDiurnalView;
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
import standin.server.LwpServer;
import unnamed.CalendarDiurnalEventView;
import unnamed.SchedulePresenterImpl;

/**
 * The user's calendar (CalendarInterface.openCalendar, the calendar tab in its page) shows
 * today's schedule, synced from the server, on the day timeline; tapping it opens the schedule's
 * detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {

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

    // today's schedule on the timeline opens its detail
    @Test
    public void todaysScheduleIsShownAndOpens() {
        long me = LwpServer.addUser("13500001651", "secret1", "Ada");
        // Nine o'clock today with the lower fields zeroed, so the schedule lies on today's
        // timeline at a fixed hour.
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        nine.set(Calendar.SECOND, 0);
        nine.set(Calendar.MILLISECOND, 0);
        // A half-hour schedule (1,800,000 ms), whose id is later checked against the detail
        // intent.
        long id = CalendarServices.addSchedule(me, "Stand-up", nine.getTimeInMillis(), nine.getTimeInMillis() + 1_800_000L, null, null);
        HomeActivity home = driver.logInToHome("13500001651", "secret1");
        assertNotNull("not logged in", home);

        CalendarInterface.getInstance().openCalendar(home);
        Intent opened = driver.waitForActivity(ShareScheduleActivity.class);
        assertNotNull("the calendar did not open", opened);
        ShareScheduleActivity page = driver.open(ShareScheduleActivity.class, opened);
        View root = page.getWindow().getDecorView();
        // A one-element holder lets the polling lambda hand the found view out, since a local
        // could not be reassigned inside it.
        CalendarDiurnalEventView[] event = new CalendarDiurnalEventView[1];
        // find is rerun on every poll because the timeline may not be filled yet when the page
        // opens.
        assertTrue("the schedule is not on the day timeline", driver.idleUntil(() -> {
            event[0] = find(root, "Stand-up");
            return event[0] != null;
        }));

        tap(event[0]);
        Intent detail = driver.waitForActivity(ScheduleDetailActivity.class);
        assertNotNull("the schedule's detail did not open", detail);
        // 0L is the default for an absent extra, so a missing id fails against the real one.
        assertEquals(id, detail.getLongExtra(SchedulePresenterImpl.EXTRA_CALENDAR_ID, 0L));
    }

    /** A tap on the event, as the day view receives it (down and up at the event's middle). */
    private static void tap(CalendarDiurnalEventView eventView) {
        // Climbs the parent chain to the enclosing CalendarDiurnalView, so the event view must sit
        // somewhere below one.
        View parent = (View) eventView.getParent();
        while (!(parent instanceof CalendarDiurnalView)) {
            parent = (View) parent.getParent();
        }
        // The midpoint comes from the event's position in its parent plus half its size; for
        // example, x 40 and width 200 give x = 140.
        float x = eventView.getX() + eventView.getWidth() / 2f;
        float y = eventView.getY() + eventView.getHeight() / 2f;
        // Both events share the down time, and the up is stamped 10 ms later so the pair forms a
        // short tap.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        // Sending both events to the day view leaves the day view's own touch handling to decide
        // which event was hit, as a real tap would.
        parent.dispatchTouchEvent(down);
        parent.dispatchTouchEvent(up);
        // recycle returns the obtained events to the pool once they have been dispatched.
        down.recycle();
        up.recycle();
    }

    /**
     * Depth-first search for the first event view whose event subject equals the given string
     * exactly. Views without an event are skipped, and null means no match.
     */
    private static CalendarDiurnalEventView find(View view, String subject) {
        if (view instanceof CalendarDiurnalEventView && ((CalendarDiurnalEventView) view).getEvent() != null
                && subject.equals(((CalendarDiurnalEventView) view).getEvent().getSubject())) {
            return (CalendarDiurnalEventView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarDiurnalEventView found = find(((ViewGroup) view).getChildAt(i), subject);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
