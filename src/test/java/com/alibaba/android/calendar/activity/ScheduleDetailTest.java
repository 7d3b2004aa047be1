package com.alibaba.android.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
 * The detail page of one of the user's schedules shows its subject and note, synced from
 * the server; deleting it from the page's menu deletes it on the server and closes the page. The
 * page is opened by class name with the schedule's ids (its opener, the calendar tab, is not in
 * the build).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The schedule is shown from the server and deleted from its menu
    @Test
    public void scheduleIsShownAndDeleted() {
        long me = LwpServer.addUser("13500001681", "secret1", "Ada");
        long start = 1_900_000_000_000L;
        long id = CalendarServices.addSchedule(me, "Dentist", start, start + 1_800_000L, null, "Bring the card");
        HomeActivity home = driver.logInToHome("13500001681", "secret1");
        assertNotNull("not logged in", home);

        ScheduleDetailActivity page = driver.open(ScheduleDetailActivity.class, new Intent(home, ScheduleDetailActivity.class)
                .putExtra(SchedulePresenterImpl.EXTRA_CALENDAR_ID, id)
                .putExtra(SchedulePresenterImpl.EXTRA_FOLDER_ID, CalendarServices.folderOf(me)));
        TextView subject = page.findViewById(R.id.tv_content);
        assertTrue("the schedule is not shown", driver.idleUntil(() -> "Dentist".contentEquals(subject.getText())));
        assertEquals("Bring the card", ((TextView) page.findViewById(R.id.tv_remark_content)).getText().toString());

        View more = page.findViewById(R.id.ll_more);
        assertTrue("the menu button is not laid out", driver.idleUntil(() -> more.isShown() && more.isLaidOut() && !more.isLayoutRequested()));
        more.performClick();
        assertTrue("no delete in the menu", page.morePopupWindow.isShowing() && page.menuItems.size() == 2);
        page.morePopupWindow.performItemClick(1);

        assertTrue("the schedule was not deleted on the server",
                driver.idleUntil(() -> CalendarServices.schedulesOf(me).isEmpty()));
        assertTrue("the page stays open", driver.idleUntil(page::isFinishing));
    }
}
