package com.alibaba.android.user.contact.orgcreation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.friendcontact.FriendActivity;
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

/**
 * The first members: the page after an organisation is created (nothing in the first
 * commit opens it, so by class): "add member", then "from contacts" opens the contact chooser;
 * the person picked there (a friend, from the chooser's friends list; the page then asks the server
 * for her mobile) is listed with her mobile, and Next adds the listed people to the organisation on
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
        // Ola has looked at her friends once: the friend list syncs them from the server
        FriendActivity friendList = driver.open(FriendActivity.class, new Intent(home, FriendActivity.class));
        assertTrue("the friends are not synced", driver.idleUntil(() -> find(friendList, "Ada") != null));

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
        // the chooser offers the user's friends: Ada is picked there
        UserContactActivity contacts = driver.open(UserContactActivity.class, picker);
        String friends = contacts.getString(R.string.tab_friends);
        assertTrue("no friends entry", driver.idleUntil(() -> find(contacts, friends) != null));
        find(contacts, friends).performClick();
        assertTrue("the friend is not offered", driver.idleUntil(() -> find(contacts, "Ada") != null));
        View adaRow = find(contacts, "Ada");
        while (adaRow.findViewById(R.id.checkbox) == null) {
            adaRow = (View) adaRow.getParent();
        }
        adaRow.findViewById(R.id.checkbox).performClick();
        contacts.findViewById(R.id.btn_ok).performClick();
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

    /** The shown view of the page whose text is the given one, or null. */
    private static View find(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        return null;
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
