/*
 * Opens the calendar through CalendarInterface after login, catches the ShareScheduleActivity
 * intent it fires, and starts that activity. It then waits until the view with id tv_footer shows
 * the greeting for the current hour. The expected greeting comes from the test's own hour ranges:
 * 6 to 11 is morning, 12 to 17 is afternoon, and any other hour is evening.
 */
package com.alibaba.android.ding.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.calendar.activity.ShareScheduleActivity;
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

import standin.server.LwpServer;
import unnamed.R;

/**
 * The ding part's widget for others that a built page embeds: the calendar tab's list
 * (CalendarInterface.openCalendar) carries the solicitude footer made by
 * DingInterface.createSolicitudeFooterView, greeting by the hour once the schedules are read.
 */
@RunWith(RobolectricTestRunner.class)
public class SolicitudeFooterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The calendar tab's footer from the ding part greets by the hour
    @Test
    public void calendarListCarriesTheGreetingOfTheHour() {
        LwpServer.addUser("13500001621", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001621", "secret1");
        assertNotNull("not logged in", home);

        CalendarInterface.getInstance().openCalendar(home);
        // waitForActivity returns the intent that was fired, not a running activity; driver.open
        // then starts the activity from that intent.
        Intent opened = driver.waitForActivity(ShareScheduleActivity.class);
        assertNotNull("the calendar did not open", opened);
        ShareScheduleActivity page = driver.open(ShareScheduleActivity.class, opened);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Worked cases: at hour 5 both ranges fail, so evening; at 12 the second range holds, so
        // afternoon; at 18 both fail, so evening again.
        String greeting = page.getString(hour >= 6 && hour < 12 ? R.string.dt_ding_solicitude_morning
                : hour >= 12 && hour < 18 ? R.string.dt_ding_solicitude_afternoon : R.string.dt_ding_solicitude_evening);
        View root = page.getWindow().getDecorView();
        assertTrue("the footer does not greet with \"" + greeting + "\"", driver.idleUntil(() -> {
            // The footer is looked up again on every poll, since it may appear only after the
            // schedules are read. contentEquals needs the exact text, not a part of it.
            View footer = root.findViewById(R.id.tv_footer);
            return footer instanceof TextView && greeting.contentEquals(((TextView) footer).getText());
        }));
    }
}
