/*
 * Checks the field settings page end to end. Opened from its URL with the org_id extra, the page
 * lists the server's default fields, and its last custom row opens the field editor. The test
 * saves a required field there, then checks that the field is stored on the server. It also checks
 * that the page lists the field once the editor's result is delivered back. The test drives both
 * activities itself, so it hands that result to the page by hand with receiveResult.
 */
package com.alibaba.android.user.external.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.model.OrgExtFieldObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * Fields: an administrator opens the field settings of the external-contact form, which
 * lists the server's default fields, adds a required custom field, and the page lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // qr.app.example/external/field_settings.html -> add property -> EditExtFieldActivity -> saved, listed
    @Test
    public void addedFieldIsStoredAndListed() {
        long admin = LwpServer.addUser("13700001371", "secret1", "Ann");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, admin);
        OrgServices.makeAdmin(acme, admin);
        assertNotNull("not logged in", driver.logInToHome("13700001371", "secret1"));

        // The page is opened through an ACTION_VIEW intent on its field_settings.html URL, with
        // the organisation passed as org_id.
        FieldSettingActivity page = driver.open(FieldSettingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.app.example/external/field_settings.html")).putExtra("org_id", acme));
        ListView defaults = page.findViewById(R.id.list_default_field);
        ListView custom = page.findViewById(R.id.list_customize_field);
        // one header row each; the custom list ends with the add row
        assertTrue("the default fields are not listed", driver.idleUntil(() -> defaults.getAdapter().getCount() == 1 + 7));
        // No custom fields exist yet, so the last custom position is the add row; clicking the
        // view the adapter builds runs its click handling.
        custom.getAdapter().getView(custom.getAdapter().getCount() - 1, null, custom).performClick();
        Intent started = driver.waitForActivity(EditExtFieldActivity.class);
        assertNotNull("the field page did not open", started);

        // The editor is created from the intent the page started, so it gets the same extras.
        EditExtFieldActivity edit = driver.open(EditExtFieldActivity.class, started);
        ((EditText) edit.findViewById(R.id.et_field_name)).setText("Birthday");
        ((CheckBox) edit.findViewById(R.id.cb_field_required)).setChecked(true);
        edit.findViewById(R.id.btn_field_save).performClick();
        // The editor finishing is taken as the sign that saving completed.
        assertTrue("the field was not saved", driver.idleUntil(edit::isFinishing));
        // Exactly one field is stored for the organisation, so the save did not add it twice.
        assertEquals(1, ExternalServices.fields(acme).size());
        assertEquals("Birthday", ExternalServices.fields(acme).get(0).name);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Delivers the editor's result code and intent to the page as the answer to the started
        // intent, the way the system would when the editor returns.
        shadowOf(page).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Header row, the new field and the add row: 1 + 1 + 1 = 3.
        assertEquals(1 + 1 + 1, custom.getAdapter().getCount());
        // Position 1, just after the header, holds the new field as an OrgExtFieldObject.
        assertEquals("Birthday", ((OrgExtFieldObject) custom.getAdapter().getItem(1)).name);
    }
}
