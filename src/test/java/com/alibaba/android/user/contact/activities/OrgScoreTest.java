/*
 * Checks that the organisation score page, opened through ContactInterface.nav2OrgScore, shows the
 * newest score day the server holds for the organisation. The server data is set up before login.
 * The page's start intent is caught with waitForActivity and then launched with driver.open.
 * idleUntil keeps the main looper running until the fetched total and description both appear.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgAdminServices;

/**
 * The organisation score page (ContactInterface.nav2OrgScore, as the web pages' JS API
 * opens it) fetches the organisation's score trend from the server: the ring counts up to today's
 * total and shows its description.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgScoreTest {

    private AppDriver driver;

    /**
     * Each test gets a new AppDriver over the Robolectric application, and tearDown stops it, so
     * no login or page carries over between tests.
     */
    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // nav2OrgScore -> the server's trend -> today's total and description shown
    @Test
    public void todaysScoreIsShown() {
        long me = LwpServer.addUser("13800001321", "secret1", "Sia");
        long org = ContactJoinServices.addOrg("Harbor Works");
        ContactJoinServices.join(org, me);
        // Two score days are stored so the page must choose between them: the assertion below
        // expects the later day's total 642 and its description, not the earlier 610.
        OrgAdminServices.addScoreDay(org, "2026-12-14", 610, 200, 210, 200, "Good");
        OrgAdminServices.addScoreDay(org, "2026-12-15", 642, 212, 220, 210, "Better than last week");
        HomeActivity home = driver.logInToHome("13800001321", "secret1");
        assertNotNull("not logged in", home);

        // The call only starts the score page; the driver captures the started intent, and
        // driver.open then creates the activity from it, so the extras are the ones nav2OrgScore
        // put in.
        ContactInterface.getInterfaceImpl().nav2OrgScore(home, org);
        Intent next = driver.waitForActivity(OrgScoreActivity.class);
        assertNotNull("the score page did not open", next);
        OrgScoreActivity page = driver.open(OrgScoreActivity.class, next);
        TextView desc = page.findViewById(R.id.tv_score_desc);
        TextView score = page.findViewById(R.id.tv_score);
        // The score arrives asynchronously and the ring counts up to the total, so the text reads
        // 642 only at the end. Both views are therefore checked together inside idleUntil rather
        // than once.
        assertTrue("the score was not shown: " + score.getText(), driver.idleUntil(() ->
                "Better than last week".contentEquals(desc.getText()) && "642".contentEquals(score.getText())));
    }
}
