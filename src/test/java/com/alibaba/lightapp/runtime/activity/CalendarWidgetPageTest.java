package com.alibaba.lightapp.runtime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import standin.server.LwpServer;

/**
 * The calendar widget (the time picker screen; nothing in the app opens it: by class): in its
 * date-and-time style the month page starts at the given day and the time page at its time, each
 * tab shows its choice, and confirming hands back that day at that time.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The date-and-time widget hands back the chosen day at the chosen time
    @Test
    public void dateAndTimeWidgetHandsBackTheChosenMoment() {
        LwpServer.addUser("13800004038", "secret1", "Cora");
        assertNotNull("not logged in", driver.logInToHome("13800004038", "secret1"));
        Calendar given = Calendar.getInstance();
        given.set(2026, Calendar.MARCH, 5, 14, 30, 0);
        given.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarWidgetActivity.class)
                .putExtra("calendar_widget_style", 4)
                .putExtra("default", given.getTimeInMillis())
                .putExtra("corpId", "corp4038");
        CalendarWidgetActivity page = driver.open(CalendarWidgetActivity.class, intent);
        View root = page.getWindow().getDecorView();
        String day = DateUtils.formatDateTime(page, given.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        assertTrue("the time page did not show its time", driver.idleUntil(() -> PageCalls.findText(root, "14:30") != null));
        assertTrue("the month page did not show its day", driver.idleUntil(() -> PageCalls.findText(root, day) != null));
        View sure = page.findViewById(com.alibaba.lightapp.runtime.R.id.caleandar_widget_sure);
        assertTrue(driver.idleUntil(() -> sure.getWidth() > 0));
        sure.performClick();

        assertTrue(driver.idleUntil(page::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(given.getTimeInMillis(), shadowOf(page).getResultIntent().getLongExtra("chosen", 0L));
    }
}
