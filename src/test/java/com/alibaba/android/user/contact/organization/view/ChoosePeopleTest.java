/*
 * Drives the logged-in app from the home screen to the people picker and checks how that picker is
 * started. A new user is registered on the test server and logged in. The test then taps the
 * contacts button, the add button on the contacts home, and the create-conversation row of the
 * menu that follows. At each step it opens the activity from the started intent and waits until
 * the next view has a width before tapping it. The final intent must carry choose mode 0 and the
 * group-creation title, and the picker must show that title.
 */
package com.alibaba.android.user.contact.organization.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.alrebex.android.R;

import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.activities.ContactMenuActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * "create group" in the add-contact menu opens the people picker (through
 * ContactInterface.navToChoosePage) in multi-choice mode with the group-creation title.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePeopleTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when an assertion failed, so the driver is stopped after every
        // test.
        driver.stop();
    }

    // Contacts home, add, create group -> the people picker
    @Test
    public void createGroupOpensPeoplePicker() {
        LwpServer.addUser("13500000113", "secret1", "Jun");
        HomeActivity home = driver.logInToHome("13500000113", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        // The search covers the whole home window. The click goes to the first match's parent, the
        // clickable item that holds the label.
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);
        // A non-zero width means the add button has been measured and laid out, so the click below
        // reaches a real view.
        assertTrue("the page is not laid out", driver.idleUntil(() -> contacts.findViewById(R.id.menu_contac_add).getWidth() > 0));
        contacts.findViewById(R.id.menu_contac_add).performClick();
        next = driver.waitForActivity(ContactMenuActivity.class);
        assertNotNull("the add-contact menu did not open", next);
        ContactMenuActivity menu = driver.open(ContactMenuActivity.class, next);

        assertTrue("the page is not laid out", driver.idleUntil(() -> menu.findViewById(com.alibaba.android.user.R.id.rl_create_conversation).getWidth() > 0));
        menu.findViewById(com.alibaba.android.user.R.id.rl_create_conversation).performClick();
        next = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the people picker did not open", next);
        // -1 is only the default for a missing extra, so this also fails when no choose mode is
        // passed.
        assertEquals(0, next.getIntExtra("choose_mode", -1));
        UserContactActivity picker = driver.open(UserContactActivity.class, next);
        String title = picker.getString(com.alibaba.android.user.R.string.create_normal_conversation);
        assertEquals(title, next.getStringExtra("title"));
        // The title is checked twice: once as the intent extra and once as text shown in the
        // opened picker's window.
        assertTrue("the picker does not show its title", driver.idleUntil(() -> {
            ArrayList<View> shown = new ArrayList<>();
            picker.getWindow().getDecorView().findViewsWithText(shown, title, View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        }));
    }
}
