/*
 * Logs one member of a three-person organisation in, opens the organisation picker by class with a
 * count_limit of 5, taps one member and checks the confirm button's count before confirming. A
 * receiver on the home activity's LocalBroadcastHelper collects each "choose_user_ids" array into
 * a list, which driver.idleUntil polls because the answer is asynchronous. The member row is
 * clicked through the parent of its visible name view, and the confirm button comes from the
 * action view of the first options-menu item. The answer must be exactly the tapped uid, and the
 * picker must be finishing.
 */
package com.alibaba.android.user.contact.org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import unnamed.LocalBroadcastHelper;

/**
 * The organisation picker (by class: nothing in the tree opens it): the organisation's
 * members come from the server level by level, a tapped member is picked (the confirm button
 * counts it against the limit) and confirming answers with the picked uid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgNewContactTest {

    /**
     * Rebuilt in setUp and stopped in tearDown, so each test drives a fresh AppDriver.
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

    @Test
    public void pickedMemberIsAnswered() {
        // The users, organisation and memberships must exist before login so the picker can load
        // them; the three returned uids are what the answer is checked against.
        long me = LwpServer.addUser("13500000113", "secret1", "Lin");
        long ana = LwpServer.addUser("13500001113", "secret1", "Ana Member");
        long wu = LwpServer.addUser("13500002113", "secret1", "Wu Member");
        long org = ContactJoinServices.addOrg("Oak Yard");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, ana);
        ContactJoinServices.join(org, wu);
        HomeActivity home = driver.logInToHome("13500000113", "secret1");
        assertNotNull("not logged in", home);

        // The list is filled from onReceive and stays empty until the broadcast, so its emptiness
        // is the condition the test waits on.
        final List<long[]> answer = new ArrayList<>();
        LocalBroadcastHelper.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer.add(intent.getLongArrayExtra("choose_user_ids"));
            }
        }, new IntentFilter("com.workapp.choose.people.from.new.contact"));

        Intent intent = new Intent(home, OrgNewContactActivity.class);
        intent.putExtra("display_enterprise_oid", org);
        intent.putExtra("choose_mode", 3);
        // With a limit of 5 and one pick, the confirm button's text must end with "(1/5)", which
        // is checked before confirming.
        intent.putExtra("count_limit", 5);
        OrgNewContactActivity page = driver.open(OrgNewContactActivity.class, intent);
        // Waits until both names are on screen, so the tap targets a listed row.
        assertTrue("the members are not listed", driver.idleUntil(() -> shown(page, "Wu Member") != null && shown(page, "Ana Member") != null));

        ((View) shown(page, "Wu Member").getParent()).performClick();
        Menu menu = shadowOf(page).getOptionsMenu();
        Button confirm = menu.getItem(0).getActionView().findViewById(com.alibaba.android.user.R.id.btn_ok);
        // The check runs right after the tap and before confirming, so the count is read in the
        // state where exactly one member is picked.
        assertTrue("the pick is not counted: " + confirm.getText(), confirm.getText().toString().endsWith("(1/5)"));
        confirm.performClick();

        assertTrue("no answer", driver.idleUntil(() -> !answer.isEmpty()));
        // Only Wu's uid is expected; picking also lists nothing of the logged-in user.
        assertArrayEquals(new long[]{wu}, answer.get(0));
        assertTrue("the picker did not close", page.isFinishing());
    }

    /**
     * Returns the first on-screen view whose text contains the string, ignoring case, or null when
     * none is shown.
     */
    private static View shown(OrgNewContactActivity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return v;
            }
        }
        return null;
    }
}
