package com.alibaba.android.user.contact.orgcreation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ContactJoinServices;
import standin.server.ContactServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

import unnamed.LocalBroadcastHelper;

/**
 * E3-118 (the first members): the page after an organisation is created (nothing in the first
 * commit opens it, so by class): "add member", then "from contacts" opens the contact chooser;
 * the person picked there (the chooser's broadcast, a friend whose mobile the page then asks the
 * server for) is listed with her mobile, and Next adds the listed people to the organisation on
 * the server and closes the page. The add-member row's QR code shows the server's join code, which
 * the page withdraws when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrgAddMembersTest {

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
    public void pickedPeopleJoinTheNewOrg() {
        long me = LwpServer.addUser("13800001182", "secret1", "Ola");
        long ada = LwpServer.addUser("13800001183", "secret1", "Ada");
        long org = ContactJoinServices.addOrg("Harbor Works");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        ContactServices.makeFriends(me, ada);
        HomeActivity home = driver.logInToHome("13800001182", "secret1");
        assertNotNull("not logged in", home);

        CreateOrgV4AddMembersActivity page = driver.open(CreateOrgV4AddMembersActivity.class,
                new Intent(home, CreateOrgV4AddMembersActivity.class).putExtra("org_id", org).putExtra("org_name", "Harbor Works"));
        ListView list = page.findViewById(R.id.org_member_list);
        row(list, page.getString(R.string.add_org_member)).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no chooser of how to add people", chooser);
        shadowOf(chooser).clickOnItem(0);
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the contact chooser did not open", picker);
        ContactChooseRequest request = (ContactChooseRequest) picker.getSerializableExtra("intent_key_contact_choose_request");
        assertEquals("identity_create_org_add_member", request.getIdentifyFlag());

        UserIdentityObject picked = new UserIdentityObject();
        picked.uid = ada;
        picked.displayName = "Ada";
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(picked);
        LocalBroadcastHelper.getInstance(page).sendBroadcast(new Intent("com.workapp.choose.people.from.contact")
                .putExtra("activity_identify", request.getIdentifyFlag())
                .putParcelableArrayListExtra("choose_user_identities", chosen));
        assertTrue("the picked person is not listed", driver.idleUntil(() -> row(list, "Ada") != null));
        assertEquals("13800001183", ((TextView) ((ViewGroup) row(list, "Ada")).getChildAt(1)).getText().toString());

        // the QR code of the add-member row
        ViewGroup addRow = (ViewGroup) row(list, page.getString(R.string.add_org_member));
        addRow.getChildAt(addRow.getChildCount() - 1).performClick();
        assertTrue("no join code", driver.idleUntil(() -> OrgServices.tmpCodesOf(me).size() == 1));
        String code = OrgServices.tmpCodesOf(me).get(0);
        assertTrue("the code is not shown", driver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), code)));

        page.findViewById(R.id.btn_next).performClick();
        assertTrue("the person did not join the organisation", driver.idleUntil(() -> OrgServices.isMember(org, ada)));
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        assertTrue("the join code was not withdrawn", driver.idleUntil(() -> OrgServices.tmpCodesOf(me).isEmpty()));
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The list's row whose first text is the given one, or null. */
    private static View row(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.contentEquals(((TextView) ((ViewGroup) row).getChildAt(0)).getText())) {
                return row;
            }
        }
        return null;
    }
}
