package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * The page after an organisation is created (its opener, the add-first-members page, is
 * out of the build: opened by its class with the new organisation) fetches the organisation's
 * invitation from the server; "invite" offers it in the share box, and "start now" goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrgSuccessTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Created org -> the server's invitation in the share box -> start now -> home
    @Test
    public void invitationIsSharedAndStartGoesHome() {
        long me = LwpServer.addUser("13800001181", "secret1", "Ola");
        long org = ContactJoinServices.addOrg("Lakeside Studio");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        OrgServices.openInvite(org, true);
        HomeActivity home = driver.logInToHome("13800001181", "secret1");
        assertNotNull("not logged in", home);

        CreateOrgSuccessActivity page = driver.open(CreateOrgSuccessActivity.class,
                new Intent(home, CreateOrgSuccessActivity.class).putExtra("org_id", org).putExtra("org_name", "Lakeside Studio"));
        assertTrue("the invitation was not fetched", driver.idleUntil(() ->
                LwpServer.requestHeaders("/r/Adaptor/PartyContactI/getOrgInviteInfo") != null));
        // the loading dialog closes once the invitation is in
        assertTrue("the invitation did not load", driver.idleUntil(() -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing()));
        page.findViewById(R.id.tv_invite_team).performClick();
        assertTrue("no share box", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().dismiss();

        page.findViewById(R.id.ll_start_org_now).performClick();
        assertNotNull("home was not opened", driver.waitForActivity(HomeActivity.class));
        assertTrue(page.isFinishing());
    }
}
