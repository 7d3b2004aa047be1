/*
 * Checks that tapping the field-settings entry on the external-contact settings page starts the
 * field settings page for the same organisation. The user is made an administrator on the server
 * and logs in. The settings page is then opened by its class with the org_id extra. The test only
 * inspects the intent that was started and does not open the field settings page.
 */
package com.alibaba.android.user.external.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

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
 * Settings: the external-contact settings page (by class: nothing in the first commit
 * opens it) opens the field settings of its organisation.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalContactSettingTest {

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
    public void settingsPageOpensTheOrgsFieldSettings() {
        long admin = LwpServer.addUser("13700001372", "secret1", "Ann");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, admin);
        // The user becomes an administrator of the organisation before logging in.
        OrgServices.makeAdmin(acme, admin);
        assertNotNull("not logged in", driver.logInToHome("13700001372", "secret1"));

        ExternalContactSettingActivity page = driver.open(ExternalContactSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExternalContactSettingActivity.class).putExtra("org_id", acme));
        page.findViewById(R.id.tc_field_settings).performClick();
        // The returned intent is the one that started FieldSettingActivity; it is null when
        // nothing started, hence the assertion.
        Intent started = driver.waitForActivity(FieldSettingActivity.class);
        assertNotNull("the field settings did not open", started);
        // A missing org_id would read as the default 0 instead of the seeded organisation id.
        assertEquals(acme, started.getLongExtra("org_id", 0));
    }
}
