/*
 * Seeds an organisation with an admin, one boss and a third member, then logs in as the admin and
 * opens the boss settings page by class with the organisation id. Once the existing boss shows,
 * the test clicks the action-bar button and checks that the people-picker Intent carries the same
 * organisation id. It then answers as the picker would: a local broadcast with the picker's
 * activity_identify and one chosen identity. Finally it waits for the picked member to show and
 * checks that the server made them a boss. The shows helper looks for visible text anywhere in the
 * page window.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import java.util.ArrayList;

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
 * The org-boss page lists the organisation's bosses from the server; "add" opens the
 * people picker of the organisation, and the member picked there becomes a boss on the server
 * and joins the list. Nothing in the app opens the boss page, so it is opened by class name; the
 * picker's choice comes as the broadcast the people picker sends.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgBossTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Boss list from the server, add -> picker -> the picked member becomes a boss
    @Test
    public void adminSeesAndAddsBosses() {
        long me = LwpServer.addUser("13500000127", "secret1", "Gao");
        long ana = LwpServer.addUser("13500001127", "secret1", "Ana Boss");
        long wu = LwpServer.addUser("13500002127", "secret1", "Wu Next");
        long org = ContactJoinServices.addOrg("Pine Mill");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, ana);
        ContactJoinServices.join(org, wu);
        OrgServices.makeAdmin(org, me);
        OrgServices.addBoss(org, ana);
        HomeActivity home = driver.logInToHome("13500000127", "secret1");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(home, SettingOrgBossActivity.class);
        intent.putExtra("display_enterprise_oid", org);
        SettingOrgBossActivity page = driver.open(SettingOrgBossActivity.class, intent);
        assertTrue("the server's boss is not listed", driver.idleUntil(() -> shows(page, "Ana Boss")));

        Menu menu = shadowOf(page).getOptionsMenu();
        assertNotNull("no action bar menu", menu);
        // The add button sits in the action view of the first menu item, not in the page layout,
        // so it is reached through the options menu that Robolectric recorded for the activity.
        menu.getItem(0).getActionView().findViewById(com.alibaba.android.user.R.id.btn_ok).performClick();
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the people picker did not open", picker);
        // The picker must be asked to list the same organisation the page was opened with.
        assertEquals(org, picker.getLongExtra("choose_enterprise_oid", 0));

        // Only uid and displayName are set. The uid ties the choice to the member seeded on the
        // server, and the name is the text the list is expected to show.
        UserIdentityObject picked = new UserIdentityObject();
        picked.uid = wu;
        picked.displayName = "Wu Next";
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(picked);
        Intent result = new Intent("com.workapp.choose.people.from.contact");
        // activity_identify is copied from the picker's Intent so the broadcast is tied to the
        // picker this page opened.
        result.putExtra("activity_identify", picker.getStringExtra("activity_identify"));
        result.putParcelableArrayListExtra("choose_user_identities", chosen);
        // The choice is sent through the LocalBroadcastManager of the page's context instead of
        // finishing a real picker activity.
        LocalBroadcastManager.getInstance(page).sendBroadcast(result);

        assertTrue("the new boss is not listed", driver.idleUntil(() -> shows(page, "Wu Next")));
        assertTrue("the server did not make the member a boss", OrgServices.isBoss(org, wu));
    }

    /**
     * findViewsWithText matches by case-insensitive substring, so longer text containing the name
     * also counts. isShown needs the view and every ancestor to be visible and attached, so hidden
     * rows do not count.
     */
    private static boolean shows(SettingOrgBossActivity page, String text) {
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
