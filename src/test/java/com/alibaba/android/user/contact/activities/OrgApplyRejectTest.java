/*
 * Seeds an organisation with one administrator and one pending application, then logs in as the
 * administrator. It routes to the application detail page with an OrgApplyObject built from the
 * server's model of that application. After the throttle wait the test presses reject, finds the
 * reason dialog among the shown dialogs, types a reason and confirms. It then waits for the page's
 * tv_reject text and checks status and reason on the Apply handle the server returned.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterInputDialog;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgAdminServices;
import standin.server.OrgServices;

/**
 * An administrator opens an application to join the organisation (org_apply_detail.html
 * with the application, as the application list, a URL alone, would open it) and turns it down
 * with a reason: the server holds the rejection and its reason, and the page shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgApplyRejectTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Application detail -> reject -> reason -> rejected on the server
    @Test
    public void adminRejectsApplicationWithReason() {
        long admin = LwpServer.addUser("13800001231", "secret1", "Ada");
        long applicant = LwpServer.addUser("13800001232", "secret2", "Ben");
        long org = ContactJoinServices.addOrg("Harbor Works");
        ContactJoinServices.join(org, admin);
        OrgServices.makeAdmin(org, admin);
        // The Apply handle is kept because the final checks read status and reason from it rather
        // than asking the server again.
        OrgAdminServices.Apply apply = OrgAdminServices.apply(org, applicant, "Ben from sales");
        HomeActivity home = driver.logInToHome("13800001231", "secret1");
        assertNotNull("not logged in", home);

        // The page receives the application as an extra; the Parcelable cast chooses the putExtra
        // overload that stores it as a Parcelable.
        OrgApplyObject shown = new OrgApplyObject().fromIDLModel(OrgAdminServices.applyModel(apply.id));
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/org_apply_detail.html",
                intent -> intent.putExtra("org_apply", (android.os.Parcelable) shown));
        Intent next = driver.waitForActivity(OrgApplyDetailActivity.class);
        assertNotNull("the application did not open", next);
        OrgApplyDetailActivity page = driver.open(OrgApplyDetailActivity.class, next);
        // taps within the first moments of the clock are dropped by the page's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.org_reject_btn).performClick();
        StCenterInputDialog dialog = null;
        // Every shown dialog is checked and the last StCenterInputDialog among them is kept, so a
        // dialog of another type shown earlier does not hide the reason prompt.
        for (android.app.Dialog open : ShadowDialog.getShownDialogs()) {
            if (open instanceof StCenterInputDialog) {
                dialog = (StCenterInputDialog) open;
            }
        }
        assertNotNull("no reason asked for", dialog);
        dialog.getEditText().setText("no open position");
        // The reason is set in the dialog's edit text before the positive button is pressed, so
        // that text is the reason the rejection carries.
        dialog.findViewById(R.id.tv_center_input_positive).performClick();

        TextView status = page.findViewById(R.id.tv_reject);
        assertTrue("the rejection was not shown", driver.idleUntil(() ->
                page.getString(R.string.hint_reject).contentEquals(status.getText())));
        // status and reason are read only after the page has shown the rejection, so by then the
        // handle is expected to hold the values the server recorded.
        assertEquals(OrgApplyObject.ApplyStatus.REJECTED.status, apply.status);
        assertEquals("no open position", apply.reason);
        // This repeats the condition of the wait above outside it, so a mismatch reports the
        // actual text.
        assertEquals(page.getString(R.string.hint_reject), status.getText().toString());
    }
}
