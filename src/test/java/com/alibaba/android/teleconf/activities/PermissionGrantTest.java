/*
 * Logs in a new user, confirms that contact matching starts off, opens the permission page through
 * its static openPermissionGrant helper, and taps the agree button. Both results are checked right
 * after the click with no idling in between, so the setting must change and finish must be called
 * within the click handler itself.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import unnamed.ContactMatchSettings;
import unnamed.R;

/**
 * The contact-match permission page (its route /page/permissionGrant): agreeing turns matching of
 * phone contacts on and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionGrantTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // contact-match permission grant
    @Test
    public void agreeingTurnsContactMatchingOn() {
        LwpServer.addUser("13600052801", "secret1", "Hana");
        HomeActivity home = driver.logInToHome("13600052801", "secret1");
        assertNotNull("not logged in", home);
        // Checked before the page opens, so the later true can only come from the agree tap.
        assertFalse(ContactMatchSettings.isEnabled());

        TeleConfPermissionGrantActivity.openPermissionGrant(home);
        TeleConfPermissionGrantActivity page = driver.open(TeleConfPermissionGrantActivity.class,
                driver.waitForActivity(TeleConfPermissionGrantActivity.class));
        assertNotNull("the permission page did not open", page);
        page.findViewById(R.id.agree_and_grant).performClick();

        assertTrue("contact matching stayed off", ContactMatchSettings.isEnabled());
        assertTrue("the page stayed", page.isFinishing());
    }
}
