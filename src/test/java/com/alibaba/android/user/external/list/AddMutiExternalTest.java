/*
 * Covers the batch add of external contacts. Two contacts reach the batch page through its
 * employee_info extra. A label is supplied by a local broadcast that plays the label picker's
 * answer, and a third contact comes from the people picker over the phone's address book.
 * PhoneBook serves one row whose number belongs to Eli's account, so the picker shows Elise with
 * Eli beside her. Saving from the menu must leave three external contacts on the server, with Carl
 * first and Dora second.
 */
package com.alibaba.android.user.external.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.localcontact.LocalContactTest;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;
import unnamed.ExternalEditPresenterImpl;
import unnamed.LocalBroadcastHelper;

/**
 * Add several: the batch page (nothing in the first commit opens it, so by class) with
 * two contacts, a label picked (the label picker, a page named by its URL alone, answers by local
 * broadcast) and save adds both to the organisation on the server in one call.
 * Add from contacts: "add from contacts" opens the people picker on the phone's
 * contacts; the contact with an account picked there joins the batch and is saved with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMutiExternalTest {

    /** The phone's address book (a host): one contact, whose number has an account. */
    public static class PhoneBook extends LocalContactTest.PhoneBook {
        /**
         * Whatever the URI, selection or order, every query returns the same single row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the caller's projection, so the three values below are
            // matched by position; a projection of other than three columns makes addRow throw.
            MatrixCursor c = new MatrixCursor(projection);
            // The number is written with spaces; the picker must still tie it to Eli's account
            // 13700001395, as the later check of the row's second text shows.
            c.addRow(new Object[]{"1", "Elise", "137 0000 1395"});
            return c;
        }
    }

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
    public void saveAddsEveryContactToTheOrg() {
        long ann = LwpServer.addUser("13700001391", "secret1", "Ann");
        // Eli's account is made only so that the phone contact Elise has an account the picker can
        // match.
        LwpServer.addUser("13700001395", "secret1", "Eli");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, ann);
        assertNotNull("not logged in", driver.logInToHome("13700001391", "secret1"));

        // These two contacts make up the batch; adding the picked contact later brings it to 3,
        // the size the test waits for.
        ArrayList<OrgEmployeeExtensionObject> contacts = new ArrayList<>();
        contacts.add(contact("Carl Client", "13900001391"));
        contacts.add(contact("Dora Dealer", "13900001392"));
        AddMutiExternalActivity page = driver.open(AddMutiExternalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMutiExternalActivity.class)
                        .putExtra("org_id", acme).putExtra("employee_info", contacts));
        // the label button opens the label picker, a page named by its URL alone,
        // which answers by local broadcast
        List<Uri> navigated = new CopyOnWriteArrayList<>();
        // The hook is registered after the page opens but before the label button is clicked, so
        // the label picker's URI is caught.
        NavHookerMap.registerPriorHooker((context, intent) -> navigated.add(intent.getData()), 1);
        // Waiting for a non-zero width makes sure the page is laid out before the button is
        // clicked.
        assertTrue("the page is not laid out", driver.idleUntil(() -> page.findViewById(R.id.label_button).getWidth() > 0));
        page.findViewById(R.id.label_button).performClick();
        assertTrue("the label picker was not opened", navigated.stream()
                .anyMatch(u -> u != null && "/label_select.html".equals(u.getPath())));
        LabelObject label = new LabelObject();
        label.id = 7;
        label.name = "Partner";
        ArrayList<LabelObject> labels = new ArrayList<>();
        labels.add(label);
        // The label with id 7 and name Partner is handed back as a parcelable list, and the page
        // that should take it is named by AddMutiExternalActivity.TAG in activity_identify.
        LocalBroadcastHelper.getInstance(page).sendBroadcast(new Intent("action_key_select_labels")
                .putExtra("activity_identify", AddMutiExternalActivity.TAG)
                .putParcelableArrayListExtra("intent_key_label_list", labels));
        // Both waits read page state directly: the presenter, cast to ExternalEditPresenterImpl,
        // must have loaded the form's fields, and the page must hold the broadcast label before
        // the next steps.
        assertTrue("the form's fields are not loaded", driver.idleUntil(() -> ((ExternalEditPresenterImpl) page.presenter).extContactFields != null));
        assertTrue("the label is not taken", driver.idleUntil(() -> page.labelList != null));

        page.findViewById(R.id.add_external).performClick();
        // The add_external button must launch the people picker; open then builds it from that
        // launched Intent.
        Intent next = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the people picker did not open", next);
        UserContactActivity picker = driver.open(UserContactActivity.class, next);
        // The row is matched by its first text, Elise from the phone book, and its second text
        // must be Eli, the name on the matching account.
        assertTrue("the phone's contact with an account is not listed", driver.idleUntil(() -> row(picker, "Elise") != null
                && "Eli".equals(((TextView) ((ViewGroup) ((ViewGroup) row(picker, "Elise")).getChildAt(0)).getChildAt(1)).getText().toString())));
        row(picker, "Elise").performClick();
        // Confirming the picker returns Elise to the batch page, whose employeeList grows from 2
        // to 3.
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue("the picked contact did not join the batch", driver.idleUntil(() -> page.employeeList.size() == 3));

        // The menu item with id 1 saves the batch; the wait expects all three contacts on the
        // server afterwards.
        shadowOf(page).clickMenuItem(1);
        assertTrue("the contacts are not saved", driver.idleUntil(() -> ExternalServices.externalContacts(acme).size() == 3));
        // The server list keeps the batch order: Carl at index 0 and Dora, checked by mobile, at
        // index 1.
        assertEquals("Carl Client", ExternalServices.externalContacts(acme).get(0).orgEmployeeModel.orgUserName);
        assertEquals("13900001392", ExternalServices.externalContacts(acme).get(1).orgEmployeeModel.orgUserMobile);
    }

    /** The picker's phone-contact row with the name, or null. */
    private static View row(UserContactActivity picker, String name) {
        // The loop conditions tolerate a missing list or adapter, so this can be polled inside
        // idleUntil before the picker has loaded; the first matching row is returned.
        ListView list = picker.findViewById(R.id.list_view);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Only the name and mobile are set; these are the two values later read back from the server.
     */
    private static OrgEmployeeExtensionObject contact(String name, String mobile) {
        OrgEmployeeExtensionObject c = new OrgEmployeeExtensionObject();
        c.orgUserName = name;
        c.orgUserMobile = mobile;
        return c;
    }
}
