/*
 * Builds a Sales department under the root of a fixed org, with two direct members and a
 * sub-department East with one member. It then records today's states: Bo in East and Cai in Sales
 * are late, and Dee is on time. Logged in as a user outside these departments, the test starts the
 * page through its static launcher and opens it with the intent that was actually started, so the
 * page reads the extras the launcher set. The window must show the late member's state text and
 * the sub-department with its count, and must not show the on-time member.
 */
package com.alibaba.android.oa.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AttendanceServices;
import standin.server.LwpServer;

/**
 * A manager opens a department's attendance of today for one state (late) through the
 * page's own launcher and route; the list shows the sub-department holding late members with
 * their number, and the department's own late member with the day's state, but not a member who
 * was on time.
 */
@RunWith(RobolectricTestRunner.class)
public class SubDeptAttendanceTest {

    /**
     * Fixed org id: the departments and records below are created under it directly, without any
     * user joining an org.
     */
    private static final long ORG = 5_182_001L;
    /**
     * These state codes are passed both to the records and to the launcher, where LATE selects the
     * state the page lists.
     */
    private static final int LATE = 2;
    private static final int ON_TIME = 1;

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Department and day to the list of its sub-departments and members in the state
    @Test
    public void subDeptListShowsLateNodesOfTheDay() {
        LwpServer.addUser("13500001821", "secret1", "Ada");
        long bo = LwpServer.addUser("13500001822", "secret2", "Bo");
        long cai = LwpServer.addUser("13500001823", "secret3", "Cai");
        long dee = LwpServer.addUser("13500001824", "secret4", "Dee");
        // 0L is passed as the parent of Sales, and Sales as the parent of East, which gives a
        // two-level tree.
        long sales = AttendanceServices.addDept(ORG, 0L, "Sales");
        long east = AttendanceServices.addDept(ORG, sales, "Sales East");
        AttendanceServices.addMember(sales, cai);
        AttendanceServices.addMember(sales, dee);
        AttendanceServices.addMember(east, bo);
        long now = System.currentTimeMillis();
        AttendanceServices.record(ORG, bo, now, LATE, "Late 09:40");
        AttendanceServices.record(ORG, cai, now, LATE, "Late 09:12");
        AttendanceServices.record(ORG, dee, now, ON_TIME, "On time");
        HomeActivity home = driver.logInToHome("13500001821", "secret1");
        assertNotNull("not logged in", home);

        SubDeptAttendanceListActivity.launch(home, ORG, sales, "Sales", now, "attendance", "late", LATE);
        // The launcher's intent is taken from the driver rather than built here, so a wrong extra
        // in launch would show up on the page.
        Intent opened = driver.waitForActivity(SubDeptAttendanceListActivity.class);
        assertNotNull("the sub-department attendance did not open", opened);
        SubDeptAttendanceListActivity page = driver.open(SubDeptAttendanceListActivity.class, opened);
        View root = page.getWindow().getDecorView();
        // Cai is a direct late member of Sales, so the state text recorded for Cai must appear.
        assertTrue("the late member is not listed with the day's state",
                driver.idleUntil(() -> findText(root, "Late 09:12") != null));
        TextView east1 = findText(root, "Sales East");
        assertNotNull("the sub-department is not listed", east1);
        // The count is read as the second child of the row holding the East label, which ties the
        // test to that row's layout. Only Bo is late in East, so it must read 1.
        TextView count = (TextView) ((ViewGroup) east1.getParent()).getChildAt(1);
        assertTrue("the sub-department's number of late members is not 1", "1".contentEquals(count.getText()));
        // The on-time member is looked for by name, Dee, not by state text.
        assertNull("a member on time is listed", findText(root, "Dee"));
    }

    /**
     * Unlike the search in the other tests, this one checks only the view's own visibility, not
     * its ancestors'. It compares the text as a string after a null check and returns the first
     * match in depth-first child order, or null.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText() != null && ((TextView) view).getText().toString().equals(text)) {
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
