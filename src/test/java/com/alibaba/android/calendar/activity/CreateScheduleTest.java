package com.alibaba.android.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.CalendarServices;
import standin.server.LwpServer;
import unnamed.CreateSchedulePresenter;
import unnamed.R;

/**
 * The user creates a schedule on the schedule form, starting from the time the ding tab's
 * menu hands in (CalendarInterface.openCreateSchedule's model), types its subject and note and
 * taps OK; the server holds the schedule with that subject, time and note, and the form closes.
 * The form is opened by class name with the model as its extra (its opener's navigator is not in
 * the tree).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateScheduleTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A typed schedule is created on the server for the given time
    @Test
    public void typedScheduleIsCreated() {
        long me = LwpServer.addUser("13500001661", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001661", "secret1");
        assertNotNull("not logged in", home);

        long start = 1_900_000_000_000L;
        ScheduleCreateModel.Builder builder = new ScheduleCreateModel.Builder();
        builder.start = start;
        builder.end = start + 3_600_000L;
        CreateScheduleActivity form = driver.open(CreateScheduleActivity.class,
                new Intent(home, CreateScheduleActivity.class).putExtra(CreateSchedulePresenter.EXTRA_SCHEDULE, builder.build()));
        assertTrue("the form is not laid out", driver.idleUntil(() -> form.okButton.isShown() && form.okButton.isLaidOut() && !form.okButton.isLayoutRequested()));
        ((EditText) form.findViewById(R.id.et_subject)).setText("Quarterly review");
        ((EditText) form.findViewById(R.id.et_comment)).setText("Room 4");
        form.okButton.performClick();

        assertTrue("the schedule did not reach the server", driver.idleUntil(() -> !CalendarServices.schedulesOf(me).isEmpty()));
        List<CalendarServices.Schedule> schedules = CalendarServices.schedulesOf(me);
        assertEquals(1, schedules.size());
        CalendarServices.Schedule s = schedules.get(0);
        assertEquals("Quarterly review", s.subject);
        assertEquals("Room 4", s.comment);
        assertEquals(start, s.start);
        assertEquals(start + 3_600_000L, s.end);
        assertTrue("the form stays open", driver.idleUntil(form::isFinishing));
    }
}
