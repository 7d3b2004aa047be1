/*
 * Checks that the organisation's sub-administrator roles stored on the server reach the role page.
 * The test adds an administrator, a second member, and a role with that member, two resources and
 * scope 1. It opens the administrator settings by class, taps the sub-administrator cell, checks
 * that the organisation id is forwarded, and opens the role page from the captured intent. Then it
 * waits until the member's name, a resource and the all-departments scope label are all visible.
 */
package com.alibaba.android.user.contact.managersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * The administrator settings lead to the sub-administrator page
 * (qr:/page/sub_manager_setting.html), which lists the organisation's sub-administrator roles
 * from the server: members, granted resources and scope. Nothing in the app opens the
 * administrator settings page, so it is opened by class name.
 */
@RunWith(RobolectricTestRunner.class)
public class SubManagerRolesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Admin settings, sub-administrators -> the roles the server holds
    @Test
    public void subAdministratorRolesAreListed() {
        long me = LwpServer.addUser("13500000126", "secret1", "Xu Admin");
        long pei = LwpServer.addUser("13500001126", "secret1", "Pei Helper");
        long org = ContactJoinServices.addOrg("Tide Works");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, pei);
        // The logged-in user is made an administrator, the role that the settings page is meant
        // for.
        OrgServices.makeAdmin(org, me);
        // The role covers the helper only, grants two resources and uses scope 1, which the last
        // assertion expects to be shown as the all-departments label.
        OrgServices.addManagerRole(org, Arrays.asList(pei), Arrays.asList("Attendance", "Approvals"), 1);
        HomeActivity home = driver.logInToHome("13500000126", "secret1");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(home, OrgManagerSettingActivity.class);
        intent.putExtra("org_id", org);
        OrgManagerSettingActivity settings = driver.open(OrgManagerSettingActivity.class, intent);
        // The sub-administrator cell is awaited until it has a width, so the click lands on a
        // laid-out view.
        assertTrue("the page is not laid out", driver.idleUntil(() -> settings.findViewById(com.alibaba.android.user.R.id.cell_sub_manager_settings).getWidth() > 0));
        settings.findViewById(com.alibaba.android.user.R.id.cell_sub_manager_settings).performClick();
        Intent next = driver.waitForActivity(ManagerRoleGroupActivity.class);
        assertNotNull("the sub-administrator page did not open", next);
        // The role page must receive the same org_id as the settings page; the default of 0 makes
        // a missing extra fail the check.
        assertEquals(org, next.getLongExtra("org_id", 0));
        ManagerRoleGroupActivity roles = driver.open(ManagerRoleGroupActivity.class, next);

        // The scope label comes from the app's resources, so the check follows its wording.
        String allDepts = roles.getString(com.alibaba.android.user.R.string.dt_contact_subManager_scope_all_dept);
        // All three texts come from one role fetch, so they are polled together until they are all
        // visible.
        assertTrue("the server's role is not listed", driver.idleUntil(() ->
                shows(roles, "Pei Helper") && shows(roles, "Attendance") && shows(roles, allDepts)));
    }

    /**
     * Matches visible views whose text contains the string, ignoring case, as findViewsWithText
     * does; views that are not shown do not count.
     */
    private static boolean shows(ManagerRoleGroupActivity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
