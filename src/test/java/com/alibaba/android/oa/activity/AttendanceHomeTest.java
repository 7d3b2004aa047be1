/*
 * Checks the manager attendance calendar for a boss. The server is seeded with an org of four
 * members, the first made boss. It also gets a Sales department with two members, a Sales East
 * sub-department with one, and two named attendance states. The records are two late and one on
 * time today, and one on time on a second day of the same month. The page is opened with the org
 * and today's time, and the test checks in turn the week header, today's counts, the other day's
 * counts after a cell tap, and the URL opened by the settings button. findText, countOf and
 * findMonth walk the view tree for these checks.
 */
package com.alibaba.android.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.calendar.CalendarGridView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.doraemon.navigator.NavigatorHook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.server.AttendanceServices;
import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;
import unnamed.DateUtils;

/**
 * The manager attendance calendar (nothing in the tree opens it: opened by its class with
 * the org and day); a boss of the org gets the org view, with the day's statistics by attendance
 * state counted over the departments and their sub-departments; a tap on another day of the month
 * shows that day's; the boss's settings button opens the settings page's URL (a URL alone, no class
 * stands for it).
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceHomeTest {

    /**
     * State codes used both to name the org's states and to record attendance, so the page labels
     * each count with the name given here.
     */
    private static final int ON_TIME = 1;
    private static final int LATE = 2;

    /**
     * Created in setUp and stopped in tearDown; it logs in, opens the page and runs the waits.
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

    // Org and day to the org's statistics by state
    @Test
    public void bossSeesTheOrgsAttendanceOfTheDay() {
        long boss = LwpServer.addUser("13500001811", "secret1", "Ada");
        long bo = LwpServer.addUser("13500001812", "secret2", "Bo");
        long cai = LwpServer.addUser("13500001813", "secret3", "Cai");
        long dee = LwpServer.addUser("13500001814", "secret4", "Dee");
        long org = ContactJoinServices.addOrg("Lakeside Office");
        for (long uid : new long[] {boss, bo, cai, dee}) {
            ContactJoinServices.join(org, uid);
        }
        OrgServices.addBoss(org, boss);
        long sales = AttendanceServices.addDept(org, 0L, "Sales");
        AttendanceServices.addMember(sales, bo);
        AttendanceServices.addMember(sales, dee);
        // Sales East is created with Sales's id as its parent, so the late count of 2 can only be
        // reached if a sub-department's member is counted too.
        AttendanceServices.addMember(AttendanceServices.addDept(org, sales, "Sales East"), cai);
        AttendanceServices.nameState(org, ON_TIME, "On time");
        AttendanceServices.nameState(org, LATE, "Late");
        // All three records for today use this instant, and the page is opened at the same
        // instant, so they fall on the day shown first.
        long now = System.currentTimeMillis();
        AttendanceServices.record(org, bo, now, LATE, "Late 09:40");
        AttendanceServices.record(org, cai, now, LATE, "Late 09:12");
        AttendanceServices.record(org, dee, now, ON_TIME, "On time");
        Calendar other = Calendar.getInstance();
        // The second day stays in the current month: on the 1st it is the 2nd, and on any other
        // day it is the day before, so the 15th gives the 14th; both days are then on the same
        // month grid.
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        AttendanceServices.record(org, cai, other.getTimeInMillis(), ON_TIME, "On time");
        HomeActivity home = driver.logInToHome("13500001811", "secret1");
        assertNotNull("not logged in", home);

        // org_id and calendar_date_long select the org and the day the page starts on.
        AttendanceHomeActivity page = driver.open(AttendanceHomeActivity.class,
                new Intent(home, AttendanceHomeActivity.class).putExtra("org_id", org).putExtra("calendar_date_long", now));
        assertNotNull("the attendance calendar did not open", page);
        ViewGroup week = page.findViewById(unnamed.R.id.calendar_title);
        // Each of the seven header columns must show the string at the same index of the page's
        // weekdayResIds, so the header's order follows that array.
        for (int col = 0; col < 7; col++) {
            assertEquals("the week header's column " + col, page.getString(AttendanceHomeActivity.weekdayResIds[col]),
                    ((TextView) week.getChildAt(col).findViewById(unnamed.R.id.calendar_week_text)).getText().toString());
        }
        View content = page.findViewById(unnamed.R.id.attendance_detail_content);
        // The statistics load after the page opens, so the test waits for the Late label before
        // reading any count.
        assertTrue("the org's statistics of the day are not shown",
                driver.idleUntil(() -> findText(content, "Late") != null));
        assertNotNull("the org is not named", findText(content, "Lakeside Office"));
        // Two are late, one in Sales and one in Sales East, so sub-departments are counted; the
        // one on time is the remaining Sales member.
        assertTrue("the number of late members (both departments) is not 2", "2".contentEquals(countOf(content, "Late")));
        assertTrue("the number of members on time is not 1", "1".contentEquals(countOf(content, "On time")));

        // findMonth compares these date ints divided by 100, so the month is matched on everything
        // above the last two digits.
        int today = DateUtils.toDateInt(now);
        int otherDay = DateUtils.toDateInt(other.getTimeInMillis());
        CalendarGridView month = findMonth(page.calendarPager, today);
        // getDatePosition gives the other day's cell as column x and row y of the grid; the child
        // index is row times COLUMNS plus column, so row 2, column 3 is child 2 times COLUMNS plus
        // 3.
        Point cell = CalendarGridView.getDatePosition(today, otherDay);
        month.getChildAt(cell.y * CalendarGridView.COLUMNS + cell.x).performClick();
        // The other day has only an on-time record, so Late must vanish and On time remain;
        // findText skips hidden views, so a hidden Late label counts as gone.
        assertTrue("the other day's statistics are not shown",
                driver.idleUntil(() -> findText(content, "Late") == null && findText(content, "On time") != null));
        assertTrue("the other day's number on time is not 1", "1".contentEquals(countOf(content, "On time")));

        List<String> urls = new ArrayList<>();
        // The hook already registered under key 4 is kept so that the new hook, after recording
        // the intent's data URI, passes the intent on to it; when none exists, the new hook
        // returns true itself.
        NavigatorHook appHook = NavHookerMap.mPriorHookers.get(4);
        NavHookerMap.registerHooker((context, intent) -> {
            urls.add(String.valueOf(intent.getData()));
            return appHook == null || appHook.hook(context, intent);
        });
        View setting = page.findViewById(unnamed.R.id.attendance_nav_setting);
        // The click waits until the button is shown, laid out and has no layout pending, so the
        // tap lands on its current layout.
        assertTrue("the settings button is not laid out", driver.idleUntil(() -> setting.isShown() && setting.isLaidOut() && !setting.isLayoutRequested()));
        setting.performClick();
        // The recorded URLs are put in the message, so a failure shows which ones were opened
        // instead.
        assertTrue("the boss settings page's URL was not opened: " + urls,
                driver.idleUntil(() -> urls.contains("https://qr.dingtalk.com/calendar/boss_setting.html")));
    }

    /**
     * Depth-first search for the grid whose month date, divided by 100, equals the given date
     * divided by 100; it returns the first match or null.
     */
    private static CalendarGridView findMonth(View view, int date) {
        if (view instanceof CalendarGridView && ((CalendarGridView) view).getMonthDate() / 100 == date / 100) {
            return (CalendarGridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarGridView found = findMonth(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the count shown beside a state label as the second child of the label's parent; it
     * throws a NullPointerException when the label is not shown.
     */
    private static CharSequence countOf(View content, String state) {
        return ((TextView) ((ViewGroup) findText(content, state).getParent()).getChildAt(1)).getText();
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly; isShown
     * also checks ancestors, so labels under hidden parents are not found.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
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
