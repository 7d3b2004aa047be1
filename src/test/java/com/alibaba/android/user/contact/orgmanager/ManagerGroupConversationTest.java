package com.alibaba.android.user.contact.orgmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ToggleButton;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;
import unnamed.R;

/**
 * The administrator's group chat settings: the page asks the server whether the
 * organisation has its all-members group (it has not: the toggle is off); turning the toggle on
 * and confirming creates the group on the server with every member in it; turning it off and
 * confirming disbands it.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerGroupConversationTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Toggle the all-members group on -> confirm -> the group exists with all members;
    // toggle off -> confirm -> the group is gone
    @Test
    public void turningTheToggleOnCreatesTheAllMembersGroup() {
        long alice = LwpServer.addUser("13700001291", "secret1", "Alice");
        long bob = LwpServer.addUser("13700001292", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, alice);
        ContactJoinServices.join(acme, bob);
        OrgServices.makeAdmin(acme, alice);
        driver.logInToHome("13700001291", "secret1");

        ManagerGroupConversationActivity page = driver.open(ManagerGroupConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerGroupConversationActivity.class)
                        .putExtra("org_id", acme));
        ToggleButton toggle = page.findViewById(R.id.toggle_all_org_group).findViewById(R.id.cell_toggle);
        // the listener is bound once the server's answer is in
        assertTrue("the settings were not loaded", driver.idleUntil(() -> hasListener(toggle)));
        assertFalse(toggle.isChecked());

        toggle.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue("the group was not created", driver.idleUntil(() -> OrgServices.allMemberGroup(acme) != null));
        assertEquals(Arrays.asList(alice, bob), OrgServices.allMemberGroupMembers(acme));
        assertTrue(toggle.isChecked());

        toggle.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the group was not disbanded", driver.idleUntil(() -> OrgServices.allMemberGroup(acme) == null));
        assertFalse(toggle.isChecked());
    }

    private static boolean hasListener(ToggleButton toggle) {
        try {
            java.lang.reflect.Field f = android.widget.CompoundButton.class.getDeclaredField("mOnCheckedChangeListener");
            f.setAccessible(true);
            return f.get(toggle) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
