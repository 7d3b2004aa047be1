/*
 * Checks that an administrator adding a registered user with a reason produces a pending
 * invitation on the server and a waiting result page. Two users and an organisation are seeded on
 * the server, and only the first user joins it and becomes admin. After login the reason page is
 * opened by class with a staff entry and org extras. The test types the reason, sends it, and
 * opens the result page from the intent the driver caught. It then checks the status text, and
 * finally reads the invitation back from the server by organisation and invitee.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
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
 * An administrator adds a registered user to the organisation with a reason; the server
 * files an invitation carrying the reason, and the app shows the "waiting for confirmation"
 * result. The manage-staff page that leads here (qr:/contact/manage_staff.html) is missing in the
 * tree, so the reason page is opened by class name with the staff entry that page hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStaffReasonTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Reason page, send -> invitation on the server, wait-for-confirmation result page
    @Test
    public void adminAddsStaffWithReason() {
        long me = LwpServer.addUser("13500000121", "secret1", "Hua");
        // Registered but never joined to the organisation, so this user is the one invited and
        // must stay outside until confirming.
        long ming = LwpServer.addUser("13500001121", "secret1", "Ming");
        long org = ContactJoinServices.addOrg("Canal Bakery");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        HomeActivity home = driver.logInToHome("13500000121", "secret1");
        assertNotNull("not logged in", home);

        // The entry names the invitee only by name and mobile, with no user id. The server can
        // file the invitation under the second user's id only if this mobile matches the one that
        // user was registered with.
        OrgEmployeeExtensionObject staff = new OrgEmployeeExtensionObject();
        staff.orgId = org;
        staff.orgUserName = "Ming";
        staff.orgUserMobile = "13500001121";
        Intent intent = new Intent(home, ContactAddUserReasonActivity.class);
        intent.putExtra(ContactAddUserReasonActivity.INTENT_EXTRA_ADD_USER_REASON, staff);
        // Organisation id, name and user name are passed again as plain extras alongside the staff
        // entry.
        intent.putExtra("org_id", org);
        intent.putExtra("org_name", "Canal Bakery");
        intent.putExtra("user_name", "Ming");
        ContactAddUserReasonActivity page = driver.open(ContactAddUserReasonActivity.class, intent);
        ((EditText) page.findViewById(com.alibaba.android.user.R.id.et_invited_reason)).setText("new baker");
        // A width above zero means layout has run, so the click below reaches a measured button.
        assertTrue("the page is not laid out", driver.idleUntil(() -> page.findViewById(com.alibaba.android.user.R.id.btn_send).getWidth() > 0));
        page.findViewById(com.alibaba.android.user.R.id.btn_send).performClick();

        Intent next = driver.waitForActivity(ContactAddUserReasonResultActivity.class);
        assertNotNull("no result page", next);
        ContactAddUserReasonResultActivity result = driver.open(ContactAddUserReasonResultActivity.class, next);
        TextView status = result.findViewById(com.alibaba.android.user.R.id.tv_main_status);
        // Compared against the string resource rather than a literal, so the check follows
        // whatever text the resources hold.
        assertEquals(result.getString(com.alibaba.android.user.R.string.st_contact_add_user_result_wait),
                status.getText().toString());

        OrgServices.Invitation invitation = OrgServices.invitation(org, ming);
        assertNotNull("the server filed no invitation", invitation);
        assertEquals("new baker", invitation.reason);
        // The inviter must be the logged-in admin, showing the request went out under that
        // session.
        assertEquals(me, invitation.inviter);
        // Sending the reason only files an invitation; membership waits on the invitee confirming.
        assertFalse("joined without confirming", OrgServices.isMember(org, ming));
        assertTrue(OrgServices.isMember(org, me));
    }
}
