package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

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
 * An administrator whose organisation is about to be disbanded withdraws it on the
 * disband notice page (tag 2, "cancel the disbanding"); the server no longer holds the disband.
 * Nothing in the app opens this page, so it is opened by class name.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelDisbandOrgTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Disband notice (cancel) -> the pending disband is withdrawn on the server
    @Test
    public void adminCancelsPendingDisband() {
        long me = LwpServer.addUser("13500000134", "secret1", "Bo");
        long org = ContactJoinServices.addOrg("Ridge Farm");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        OrgServices.requestDisband(org, me);
        HomeActivity home = driver.logInToHome("13500000134", "secret1");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(home, DisbandOrgNoticeActivity.class);
        intent.putExtra("org_id", org);
        intent.putExtra("intent_key_org_disband_tag", 2);
        DisbandOrgNoticeActivity page = driver.open(DisbandOrgNoticeActivity.class, intent);
        assertTrue("the page is not laid out", driver.idleUntil(() -> page.findViewById(com.alibaba.android.user.R.id.btn_next).getWidth() > 0));
        page.findViewById(com.alibaba.android.user.R.id.btn_next).performClick();

        assertTrue("the notice page did not close", driver.idleUntil(page::isFinishing));
        assertFalse("the disband is still pending", OrgServices.isDisbandPending(org));
        assertTrue("the organisation lost its administrator", OrgServices.isMember(org, me));
    }
}
