/*
 * Logs in a seeded user and checks that CalendarInterface.getInstance resolves to
 * CalendarInterfaceImpl. It then creates a schedule through the interface and deletes it by the id
 * the create answered with, checking the server after each step. Both calls are asynchronous: each
 * gets a callback from callback that stores a one-element array in an AtomicReference, and the
 * test polls until that array is set. The delete depends on the create having answered with an id.
 */
package com.alibaba.android.calendar.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.calendar.base.interfaces.CalendarInterface;
import com.alibaba.android.calendar.base.interfaces.ScheduleCreateModel;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.CalendarServices;
import standin.server.LwpServer;

/**
 * The calendar service as other parts use it (CalendarInterface, bound by its "$Classpath"
 * meta-data): a schedule handed in with its reminder is created on the server (the caller gets its
 * calendar id), and deleting it by that id removes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarServiceTest {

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

    // Create and delete a schedule through the interface
    @Test
    public void scheduleIsCreatedAndDeletedThroughTheInterface() {
        long me = LwpServer.addUser("13500001741", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001741", "secret1");
        assertNotNull("not logged in", home);
        CalendarInterface calendar = CalendarInterface.getInstance();
        // An exact class comparison, so a subclass or any other binding fails.
        assertEquals(CalendarInterfaceImpl.class, calendar.getClass());

        ScheduleCreateModel.Builder builder = new ScheduleCreateModel.Builder();
        builder.content = "Pay the rent";
        builder.start = 1_900_000_000_000L;
        // A 30-minute span (1,800,000 ms) from a fixed instant.
        builder.end = 1_900_000_000_000L + 1_800_000L;
        builder.remindMinutes = 15;
        // Holds the callback's answer; null means no answer yet, whether success or failure.
        AtomicReference<Object[]> created = new AtomicReference<>();
        calendar.createSchedule(builder.build(), callback(created));
        // Either outcome ends the wait. An error answer fails the checks below, because its string
        // does not equal the calendar id.
        assertTrue("no answer to the create", driver.idleUntil(() -> created.get() != null));
        List<CalendarServices.Schedule> schedules = CalendarServices.schedulesOf(me);
        assertEquals(1, schedules.size());
        assertEquals("Pay the rent", schedules.get(0).subject);
        // The reminder set as an int on the builder is stored on the server as a list of one Long.
        assertEquals(java.util.Collections.singletonList(15L), schedules.get(0).remindMinutes);
        assertEquals(schedules.get(0).calendarId, created.get()[0]);

        AtomicReference<Object[]> deleted = new AtomicReference<>();
        // If the create answered with an error string instead of an id, this cast throws a
        // ClassCastException.
        calendar.deleteSchedule((Long) created.get()[0], callback(deleted));
        assertTrue("no answer to the delete", driver.idleUntil(() -> deleted.get() != null));
        assertTrue("the schedule is still on the server", CalendarServices.schedulesOf(me).isEmpty());
    }

    /**
     * Adapts a callback to the AtomicReference: success stores the result and failure stores a
     * message, each wrapped in a one-element array, so a non-null value always means answered.
     */
    private static <T> Callback<T> callback(AtomicReference<Object[]> out) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                out.set(new Object[] {result});
            }

            @Override
            public void onException(String code, String reason) {
                // The error is packed as one string, so it still marks the call answered and shows
                // up in the later comparison.
                out.set(new Object[] {"error " + code + " " + reason});
            }

            @Override
            public void onProgress(T data, int progress) {
            }
        };
    }
}
