/*
 * Runs the add-staff flow as an organisation admin, from the reason page through the result page
 * to the department's member management. The test builds the staff entry and department node by
 * hand, puts them on the reason page's Intent, fills in a reason and sends. Each following page is
 * caught with driver.waitForActivity and opened with driver.open from the Intent the app started,
 * so every step receives the extras the previous page set. The member management must list both
 * joined members and must not list the newcomer who was only invited.
 */
package com.alibaba.android.user.contact.organization.member;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.activities.ContactAddUserReasonActivity;
import com.alibaba.android.user.contact.activities.ContactAddUserReasonResultActivity;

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
 * After adding staff, "I know" on the result page opens the member management of the
 * department (qr:/manager_org_member.html), which lists the department's members from the server
 * (through the contact API's org-node list).
 * The manage-staff page that starts the flow is missing in the tree, so its reason page is opened
 * by class name with the staff entry and department that page hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageOrgMemberTest {

    /**
     * Rebuilt and stopped around each test, so each one starts with a new AppDriver.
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

    // Add staff result, "I know" -> member management lists the department's members
    @Test
    public void memberManagementListsTheMembers() {
        // Lin and Yu join the organisation and are the members expected in the list.
        long me = LwpServer.addUser("13500000125", "secret1", "Lin Admin");
        long yu = LwpServer.addUser("13500001125", "secret1", "Yu Member");
        // Kai gets an account but never joins, so he must stay out of the member list; his name
        // and mobile are used in the staff entry.
        LwpServer.addUser("13500002125", "secret1", "Kai Newcomer");
        long org = ContactJoinServices.addOrg("Quarry Lane");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, yu);
        // The logged-in account is made an admin of the organisation before login, since it is the
        // one running the add-staff flow.
        OrgServices.makeAdmin(org, me);
        HomeActivity home = driver.logInToHome("13500000125", "secret1");
        assertNotNull("not logged in", home);

        // The staff entry carries the newcomer's organisation, name and mobile and is passed under
        // the reason page's INTENT_EXTRA_ADD_USER_REASON key.
        OrgEmployeeExtensionObject staff = new OrgEmployeeExtensionObject();
        staff.orgId = org;
        staff.orgUserName = "Kai Newcomer";
        staff.orgUserMobile = "13500002125";
        // A department node for the organisation, passed as the "node" extra and carried on to the
        // member management.
        OrgNodeItemObject dept = new OrgNodeItemObject();
        dept.nodeType = OrgNodeItemObject.NodeType.DEPT;
        dept.deptObject = new OrgDeptObject();
        dept.deptObject.orgId = org;
        dept.deptObject.deptId = -1L;
        dept.deptObject.deptName = "Quarry Lane";
        dept.masterNodeList = new ArrayList<>(); // as nodes read from the server have (fromIdl)
        Intent intent = new Intent(home, ContactAddUserReasonActivity.class);
        intent.putExtra(ContactAddUserReasonActivity.INTENT_EXTRA_ADD_USER_REASON, staff);
        intent.putExtra("org_id", org);
        intent.putExtra("org_name", "Quarry Lane");
        intent.putExtra("node", dept);
        // The reason text is set before the send button is clicked, because the request goes out
        // with it.
        ContactAddUserReasonActivity page = driver.open(ContactAddUserReasonActivity.class, intent);
        ((EditText) page.findViewById(com.alibaba.android.user.R.id.et_invited_reason)).setText("joins the crew");
        // The click waits until btn_send has a width, meaning layout has run.
        assertTrue("the page is not laid out", driver.idleUntil(() -> page.findViewById(com.alibaba.android.user.R.id.btn_send).getWidth() > 0));
        page.findViewById(com.alibaba.android.user.R.id.btn_send).performClick();
        // waitForActivity returns the started Intent, not an activity; null means the result page
        // was never started.
        Intent next = driver.waitForActivity(ContactAddUserReasonResultActivity.class);
        assertNotNull("no result page", next);
        ContactAddUserReasonResultActivity result = driver.open(ContactAddUserReasonResultActivity.class, next);

        // The same layout wait as on the reason page, this time for btn_i_know.
        assertTrue("the page is not laid out", driver.idleUntil(() -> result.findViewById(com.alibaba.android.user.R.id.btn_i_know).getWidth() > 0));
        result.findViewById(com.alibaba.android.user.R.id.btn_i_know).performClick();
        next = driver.waitForActivity(ManageOrgMemberActivity.class);
        assertNotNull("the member management did not open", next);
        ManageOrgMemberActivity manage = driver.open(ManageOrgMemberActivity.class, next);
        // Members come from the server after the page opens, so this polls until both names are
        // visible.
        assertTrue("the members are not listed",
                driver.idleUntil(() -> shows(manage, "Lin Admin") && shows(manage, "Yu Member")));
        // Checked after both members are shown, so the list is loaded when Kai's absence is
        // judged.
        assertTrue("a person not yet confirmed is listed", !shows(manage, "Kai Newcomer"));
    }

    /**
     * True when any view whose text contains the string, ignoring case, is on screen.
     */
    private static boolean shows(ManageOrgMemberActivity page, String text) {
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
