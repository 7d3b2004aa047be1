/*
 * Drives an administrator through leaving an organisation and then checks the server's record. The
 * user is made a member and an administrator before login. The quit page is reached through the
 * Navigator artifact by its URL, with the organisation id added to the intent. The test picks a
 * reason, types text, presses the action-bar OK, confirms the alert, and then asks OrgServices
 * whether the membership is gone and which leave record was kept. Each step waits on idleUntil
 * because layout, the dialog and the server call all complete on later looper passes.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * An administrator leaves an organisation through the quit page (qr:/quit_org.html, which
 * the organisation profile opens for administrators): a reason, the confirmation, and the server
 * no longer counts the user as a member and keeps the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class QuitOrgTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // quit_org.html -> reason, OK, confirm -> the user has left the org on the server
    @Test
    public void adminQuitsOrgWithReason() {
        long me = LwpServer.addUser("13500000133", "secret1", "Qiu");
        long org = ContactJoinServices.addOrg("Harbor Works");
        ContactJoinServices.join(org, me);
        // Administrator rights match the case in which the organisation profile offers this page.
        OrgServices.makeAdmin(org, me);
        HomeActivity home = driver.logInToHome("13500000133", "secret1");
        assertNotNull("not logged in", home);

        // as the organisation profile does for an organisation the user manages
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/quit_org.html",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The rewriter adds the organisation id under display_enterprise_oid; the
                        // quit page reads it from the intent it is started with.
                        intent.putExtra("display_enterprise_oid", org);
                        return intent;
                    }
                });
        Intent next = driver.waitForActivity(QuitOrgActivity.class);
        assertNotNull("the quit page did not open", next);
        QuitOrgActivity page = driver.open(QuitOrgActivity.class, next);

        // A width above zero means the reason row has been measured and laid out. It is awaited
        // before the click so that the tap reaches a real, laid-out view.
        assertTrue("the page is not laid out", driver.idleUntil(() -> page.findViewById(com.alibaba.android.user.R.id.rl_reason2).getWidth() > 0));
        // Choosing the second reason row and filling et_add is the choice whose stored code the
        // assertions expect to be 21, with the typed text as the reason.
        page.findViewById(com.alibaba.android.user.R.id.rl_reason2).performClick();
        ((EditText) page.findViewById(com.alibaba.android.user.R.id.et_add)).setText("moving away");
        Menu menu = shadowOf(page).getOptionsMenu();
        assertNotNull("no action bar menu", menu);
        // The OK button sits inside the action view of the first options-menu item, so the click
        // is sent to btn_ok there rather than to the menu item.
        menu.getItem(0).getActionView().findViewById(com.alibaba.android.user.R.id.btn_ok).performClick();
        // The confirmation is an AlertDialog shown after OK; the loop waits until the latest
        // dialog is of that type and is showing before its positive button is pressed.
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The page finishes only after the server call returns, so the membership and leave record
        // are read after that point.
        assertTrue("the quit page did not close", driver.idleUntil(page::isFinishing));
        assertFalse("still a member on the server", OrgServices.isMember(org, me));
        // Exactly one leave record is expected, so a repeated quit request would fail the size
        // check.
        List<OrgServices.Leave> leaves = OrgServices.leaves(org);
        assertEquals(1, leaves.size());
        assertEquals(21, leaves.get(0).code);
        assertEquals("moving away", leaves.get(0).reason);
    }
}
