/*
 * Opens the attendee list page directly with an event detail built in the test, and checks that
 * every attendee address becomes visible. After a user logs in, an EventDetailObject gets an
 * organizer and three attendees with different status values. It is passed under
 * intent_key_event_detail, and the page's view tree is searched with findText on each idle round
 * until all three addresses are shown.
 */
package com.alibaba.alimei.calendar.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.calendar.AttendeeObject;
import com.alibaba.dingtalk.cmailbase.calendar.EventDetailObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * A mail event's attendees (nothing in the tree opens the page: opened by its class with
 * the event). The user is not the organizer (no mail account is signed in; the mail server is a
 * stand-in), so the page lists every attendee, whatever the response.
 */
@RunWith(RobolectricTestRunner.class)
public class EventAttendeesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // An event to the list of its attendees by response
    @Test
    public void attendeesOfTheEventAreListed() {
        LwpServer.addUser("13500001771", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001771", "secret1");
        assertNotNull("not logged in", home);
        EventDetailObject event = new EventDetailObject();
        event.setOrganizer("boss@lakeside.example");
        event.setDisplayName("Boss");
        List<AttendeeObject> attendees = new ArrayList<>();
        // The three attendees carry different status numbers (1, 2 and 0), so a list that left out
        // any one status would fail the final check.
        attendees.add(attendee("bo@lakeside.example", "Bo", 1));
        attendees.add(attendee("cai@lakeside.example", "Cai", 2));
        attendees.add(attendee("dee@lakeside.example", "Dee", 0));
        event.setAttendeeList(attendees);

        CMailAttendeeListActivity page = driver.open(CMailAttendeeListActivity.class,
                new Intent(home, CMailAttendeeListActivity.class).putExtra("intent_key_event_detail", event));
        assertNotNull("the attendee page did not open", page);
        View root = page.getWindow().getDecorView();
        // All three addresses must be found in the same poll, searched from the window's decor
        // view so that the whole page is covered.
        assertTrue("the attendees are not all listed", driver.idleUntil(() -> findText(root, "bo@lakeside.example")
                && findText(root, "cai@lakeside.example") && findText(root, "dee@lakeside.example")));
    }

    /**
     * Builds an attendee from an address, a display name and a numeric response status. The
     * numbers are passed to setAttendeeStatus as given.
     */
    private static AttendeeObject attendee(String email, String name, int status) {
        AttendeeObject a = new AttendeeObject();
        a.setAttendeeEmail(email);
        a.setAttendeeName(name);
        a.setAttendeeStatus(status);
        return a;
    }

    /**
     * Depth-first search of the view tree. A match needs a shown TextView whose text has exactly
     * the same characters (contentEquals also accepts spanned text). A hidden group's children are
     * still walked, but isShown reports false for them, so they never match.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
