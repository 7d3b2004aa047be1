/*
 * Sets up an organization with an admin and an external user who applies to follow it. Logged in
 * as the admin, the test opens the application list and the application detail and agrees, which
 * leads to the external-contact page. There it keeps the save-to-phone-contacts toggle at its
 * default on, injects a picked label by local broadcast, turns on the friend request and saves
 * through the menu. It then checks the server's external contacts and the insert statements kept
 * by Robolectric's content resolver: exactly one raw contact insert, and data rows carrying the
 * applicant's name and mobile number.
 */
package com.alibaba.android.teleconf.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.channel.ChannelApplyActivity;
import com.alibaba.android.user.channel.ChannelApplyDetailActivity;
import com.alibaba.android.user.external.list.ManageExternalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;
import standin.server.OrgServices;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * An external contact added with "save to phone contacts" on (the page's default) is written to
 * the phone's address book through the teleconf module's contact writer: a raw contact with the
 * name, the mobile number and the company. The contacts provider is a host: Robolectric's
 * resolver keeps the rows written to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactWriteTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Write phone contacts (TelPhoneContactInterfaceImpl.addContact)
    @Test
    public void aSavedExternalContactIsWrittenToThePhoneContacts() {
        long admin = LwpServer.addUser("13700005291", "secret1", "Alice");
        long bob = LwpServer.addUser("13700005292", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        // The admin joins the organization and is then made its admin, so that this account is the
        // one that handles the application.
        ContactJoinServices.join(acme, admin);
        OrgServices.makeAdmin(acme, admin);
        // The applicant's mobile number and name given at addUser are the values the contact rows
        // must hold later.
        ExternalServices.applyToChannel(acme, bob, "I'd like to follow Acme");
        driver.logInToHome("13700005291", "secret1");

        ChannelApplyActivity applies = driver.open(ChannelApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelApplyActivity.class));
        ListView list = applies.findViewById(R.id.list_view);
        // The list fills after the page opens, and exactly one row is expected: the single
        // application.
        assertTrue("the application is not listed", driver.idleUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        ChannelApplyDetailActivity detail = driver.open(ChannelApplyDetailActivity.class,
                driver.waitForActivity(ChannelApplyDetailActivity.class));
        // The test waits until the agree button has a width, meaning it has been laid out, before
        // clicking it.
        assertTrue("the detail is not laid out", driver.idleUntil(() -> detail.findViewById(R.id.org_agree_btn).getWidth() > 0));
        detail.findViewById(R.id.org_agree_btn).performClick();
        ManageExternalActivity page = driver.open(ManageExternalActivity.class, driver.waitForActivity(ManageExternalActivity.class));
        assertNotNull("the external-contact page did not open", page);
        // Nothing touches this toggle before the check, so a checked state is the page's own
        // default.
        assertTrue("saving to the phone contacts is not on",
                ((ToggleButton) page.findViewById(R.id.toggle_save_to_local_contact)).isChecked());

        // Instead of opening the label picker, the test builds the picker's result directly: one
        // label with id 7 named Partner.
        LabelObject label = new LabelObject();
        label.id = 7;
        label.name = "Partner";
        ArrayList<LabelObject> labels = new ArrayList<>();
        labels.add(label);
        // The broadcast carries the selection action, the page's class name under
        // activity_identify, and the label list.
        Intent picked = new Intent("action_key_select_labels");
        picked.putExtra("activity_identify", ManageExternalActivity.class.getName());
        picked.putParcelableArrayListExtra("intent_key_label_list", labels);
        LocalBroadcastHelper.getInstance(page).sendBroadcast(picked);
        ViewGroup shownLabels = page.findViewById(R.id.label_layout);
        // A single child in the label layout shows the page took up the broadcast label.
        assertTrue("the label is not shown", driver.idleUntil(() -> shownLabels.getChildCount() == 1));
        ((ToggleButton) page.findViewById(R.id.toggle_send_friend_request)).setChecked(true);
        // Clicks the options menu item with id 1, after which the page is expected to finish.
        shadowOf(page).clickMenuItem(1);

        assertTrue("the page did not close after saving", driver.idleUntil(page::isFinishing));
        // After saving, the server holds one external contact for the organization.
        assertEquals(1, ExternalServices.externalContacts(acme).size());
        ShadowContentResolver contacts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Only inserts to the raw contacts URI are counted, and exactly one means a single
        // address-book contact was created.
        assertEquals("no raw contact", 1, contacts.getInsertStatements().stream()
                .filter(s -> ContactsContract.RawContacts.CONTENT_URI.equals(s.getUri())).count());
        // The ContentValues of every insert to the data URI are kept, and the checks below need
        // only one matching row each, in any order.
        List<ContentValues> rows = contacts.getInsertStatements().stream()
                .filter(s -> ContactsContract.Data.CONTENT_URI.equals(s.getUri()))
                .map(ShadowContentResolver.InsertStatement::getContentValues).collect(Collectors.toList());
        assertTrue("no name row", rows.stream().anyMatch(v -> "Bob".equals(
                v.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))));
        // The number is compared as the plain digits the applicant registered with, with no
        // formatting added.
        assertTrue("no mobile row", rows.stream().anyMatch(v -> "13700005292".equals(
                v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))));
    }
}
