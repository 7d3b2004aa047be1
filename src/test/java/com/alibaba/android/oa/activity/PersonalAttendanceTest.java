/*
 * Seeds two members of one org, makes the first its boss and puts the second in a Sales
 * department. The test names state 1 and records both users' attendance at the current time with
 * distinct texts. Logged in as the boss, it opens the attendance calendar for the org and searches
 * only inside the personal layout: the boss's text must appear and the other member's must not.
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
import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * The personal tab of the attendance calendar (PersonCalIService through the calendar
 * service) holds the signed-in user's own attendance of the day, not another member's.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalAttendanceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Org and day to the user's own attendance data
    @Test
    public void personalTabShowsOwnAttendance() {
        long me = LwpServer.addUser("13500001861", "secret1", "Ada");
        long bo = LwpServer.addUser("13500001862", "secret2", "Bo");
        long org = ContactJoinServices.addOrg("Lakeside Office");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, bo);
        OrgServices.addBoss(org, me);
        // Only the second member is placed in a department; the first is linked to the org as its
        // boss.
        AttendanceServices.addMember(AttendanceServices.addDept(org, 0L, "Sales"), bo);
        // Both records below use this same state number 1, so the two can be told apart only by
        // their texts.
        AttendanceServices.nameState(org, 1, "On time");
        // Both records use the same instant, so they fall on the same day and the personal tab has
        // to choose between them by user.
        long now = System.currentTimeMillis();
        AttendanceServices.record(org, me, now, 1, "On time 08:55");
        AttendanceServices.record(org, bo, now, 1, "On time 08:40");
        HomeActivity home = driver.logInToHome("13500001861", "secret1");
        assertNotNull("not logged in", home);

        AttendanceHomeActivity page = driver.open(AttendanceHomeActivity.class,
                new Intent(home, AttendanceHomeActivity.class).putExtra("org_id", org));
        assertNotNull("the attendance calendar did not open", page);
        // The search is limited to the personal layout, so text elsewhere on the page does not
        // count.
        View personal = page.findViewById(unnamed.R.id.calendar_manager_personal_layout);
        assertTrue("the user's own attendance is not shown",
                driver.idleUntil(() -> findText(personal, "On time 08:55") != null));
        // This is checked after the user's own record appears, so the tab is already filled when
        // the absence is tested.
        assertNull("another member's state is in the personal tab", findText(personal, "On time 08:40"));
    }

    /**
     * Depth-first search in child order for a TextView that isShown and whose text equals the
     * string exactly. The first match is returned, or null if none.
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
