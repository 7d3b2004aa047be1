/*
 * Drives a full edit through the running app. A user and one schedule are seeded on the server,
 * and the user logs in. The detail page is created from an intent, and its first menu item starts
 * the edit form. The form's OK button then sends the new subject. Each asynchronous step, whether
 * loading, layout or a server round trip, is awaited with an idleUntil condition whose boolean
 * result is asserted.
 */
package com.alibaba.android.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CalendarServices;
import standin.server.LwpServer;
import unnamed.R;
import unnamed.SchedulePresenterImpl;

/**
 * From a schedule's detail page the user chooses to change it; the form opens with the
 * schedule's subject, she changes the subject and taps OK; the server holds the new subject with
 * the same time, and the form closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScheduleTest {

    /**
     * Built anew before each test on the Robolectric application and stopped after it, so no
     * driver state carries over between tests.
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

    // The edited subject reaches the server
    @Test
    public void editedSubjectIsSaved() {
        long me = LwpServer.addUser("13500001671", "secret1", "Ada");
        long start = 1_900_000_000_000L;
        // The schedule spans one hour (3,600,000 ms) from a fixed instant, so the later check on
        // start compares against a known value, not the clock.
        long id = CalendarServices.addSchedule(me, "Gym", start, start + 3_600_000L, null, null);
        HomeActivity home = driver.logInToHome("13500001671", "secret1");
        assertNotNull("not logged in", home);

        // The page is created directly with two long extras, the schedule id and the owner's
        // folder id.
        ScheduleDetailActivity detail = driver.open(ScheduleDetailActivity.class, new Intent(home, ScheduleDetailActivity.class)
                .putExtra(SchedulePresenterImpl.EXTRA_CALENDAR_ID, id)
                .putExtra(SchedulePresenterImpl.EXTRA_FOLDER_ID, CalendarServices.folderOf(me)));
        TextView subject = detail.findViewById(R.id.tv_content);
        // contentEquals compares the CharSequence from getText without converting it, and the wait
        // ends once the loaded subject is shown.
        assertTrue("the schedule is not shown", driver.idleUntil(() -> "Gym".contentEquals(subject.getText())));
        View more = detail.findViewById(R.id.ll_more);
        // The click waits until the button is shown, laid out and has no pending layout, so it
        // lands on a view with final bounds.
        assertTrue("the menu button is not laid out", driver.idleUntil(() -> more.isShown() && more.isLaidOut() && !more.isLayoutRequested()));
        more.performClick();
        // Item 0 of the popup is the change entry, which must start the edit form.
        detail.morePopupWindow.performItemClick(0);

        // waitForActivity yields the started intent or null, and the test then creates the form
        // from that intent itself.
        Intent opened = driver.waitForActivity(EditScheduleActivity.class);
        assertNotNull("the form did not open", opened);
        EditScheduleActivity form = driver.open(EditScheduleActivity.class, opened);
        EditText subjectEdit = form.findViewById(R.id.et_subject);
        assertEquals("Gym", subjectEdit.getText().toString());
        subjectEdit.setText("Gym with Cai");
        assertTrue("the form is not laid out", driver.idleUntil(() -> form.okButton.isShown() && form.okButton.isLaidOut() && !form.okButton.isLayoutRequested()));
        form.okButton.performClick();

        // The server list is reread on every poll, and get(0) relies on the user having this one
        // schedule only.
        assertTrue("the change did not reach the server", driver.idleUntil(() ->
                "Gym with Cai".equals(CalendarServices.schedulesOf(me).get(0).subject)));
        // Changing only the subject must leave the start time as it was.
        assertEquals(start, CalendarServices.schedulesOf(me).get(0).start);
        assertTrue("the form stays open", driver.idleUntil(form::isFinishing));
    }
}
