package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgAdminServices;
import standin.server.OrgServices;

/**
 * An invitation to join a team (the invitation page, which nothing in the tree opens:
 * opened by its class with the server's invitation) shows the inviter and the organisation;
 * agreeing makes the user a member on the server and the page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinOrgInvitationTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Invitation page -> agree -> the user joins the organisation
    @Test
    public void acceptingInvitationJoinsTeam() {
        long boss = LwpServer.addUser("13800001191", "secret1", "Cara");
        long me = LwpServer.addUser("13800001192", "secret2", "Dan");
        long org = ContactJoinServices.addOrg("Lighthouse Crew");
        ContactJoinServices.join(org, boss);
        OrgAdminServices.invite(org, me, boss);
        HomeActivity home = driver.logInToHome("13800001192", "secret2");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(home, JoinOrgInvitationDetailActivity.class);
        intent.putExtra("org_apply", (android.os.Parcelable) new OrgApplyObject().fromIDLModel(OrgAdminServices.inviteModel(org, me)));
        JoinOrgInvitationDetailActivity page = driver.open(JoinOrgInvitationDetailActivity.class, intent);
        assertEquals("Cara", ((TextView) page.findViewById(R.id.nick)).getText().toString());
        // taps within the first moments of the clock are dropped by the page's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.btn_agree).performClick();

        assertTrue("the acceptance was not sent", driver.idleUntil(() ->
                LwpServer.requestHeaders("/r/Adaptor/PartyContactI/acceptJoinTeamInvite") != null));
        TextView status = page.findViewById(R.id.invite_status);
        assertTrue("the page did not show the acceptance", driver.idleUntil(() ->
                page.getString(R.string.st_contact_joinTeam_agreed_apply).contentEquals(status.getText())));
        assertTrue("not a member on the server", OrgServices.isMember(org, me));
    }
}
