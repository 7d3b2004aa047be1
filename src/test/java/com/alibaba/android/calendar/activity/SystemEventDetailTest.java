package com.alibaba.android.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.alibaba.android.calendar.data.object.SystemEvent;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.LwpServer;

import unnamed.R;

/**
 * An event of the phone's own calendar is shown read-only; when the user comes back to
 * the page after changing the event in the phone's calendar, the page shows the change, and after
 * deleting it there the page closes. The page is opened by class name with the event, as the
 * calendar tab's list (not in the build) opens it. The phone's calendar provider is a stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEventDetailTest {

    /** Stand-in of Android's calendar provider: events by id (title, location), no reminders. */
    public static final class PhoneCalendar extends ContentProvider {
        static final Map<Long, String[]> EVENTS = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath() != null && uri.getPath().startsWith("/events/")) {
                String[] row = EVENTS.get(ContentUris.parseId(uri));
                if (row != null) {
                    // title, location, calendar name, all day, rrule, access level, description, calendar id, color
                    cursor.addRow(new Object[]{row[0], row[1], "Phone", 0, null, 700, null, 1, 0});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return EVENTS.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        PhoneCalendar.EVENTS.clear();
        Robolectric.buildContentProvider(PhoneCalendar.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A phone calendar event is shown, follows changes made in the phone's calendar, and its page closes once it is deleted there
    @Test
    public void phoneEventFollowsThePhoneCalendar() {
        LwpServer.addUser("13500001691", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001691", "secret1");
        assertNotNull("not logged in", home);
        long start = System.currentTimeMillis() + 3_600_000L;
        PhoneCalendar.EVENTS.put(7L, new String[]{"Dentist", "Clinic"});
        SystemEvent event = new SystemEvent(7L, "Dentist", "Clinic", "Phone", false, start, start + 1_800_000L,
                null, 700, null, Collections.<Integer>emptyList(), 1, 0);

        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<SystemEventDetailActivity> controller = AppDriver.controller(SystemEventDetailActivity.class,
                new Intent(home, SystemEventDetailActivity.class).putExtra("intent_key_system_event", event)).setup();
        SystemEventDetailActivity page = controller.get();
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals("Dentist", title.getText().toString());
        assertTrue("no location shown", ((TextView) page.findViewById(R.id.tv_location)).getText().toString().contains("Clinic"));

        // The user changes the event in the phone's calendar app and comes back.
        controller.pause().stop();
        PhoneCalendar.EVENTS.put(7L, new String[]{"Dentist (moved)", "Clinic"});
        controller.restart().resume();
        assertTrue("the change is not shown: " + title.getText(),
                driver.idleUntil(() -> "Dentist (moved)".contentEquals(title.getText())));

        // Deleted there, the page closes when the user comes back.
        controller.pause().stop();
        PhoneCalendar.EVENTS.remove(7L);
        controller.restart().resume();
        assertTrue("the page of a deleted event stays open", driver.idleUntil(page::isFinishing));
    }
}
