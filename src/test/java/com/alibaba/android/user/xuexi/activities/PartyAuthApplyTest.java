package com.alibaba.android.user.xuexi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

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
import standin.server.OrgServices;
import standin.server.StudyServices;

/**
 * E3-140: the administrator of a branch scans the superior organisation's invite code (the scan
 * being a host, the page is opened by its class with the scanned link): the page lists the
 * branches the user may apply with, tapping one and confirming applies on the server, and the
 * application page shows it waiting for the superior. The superior's decision goes through the
 * mobile key (a host) and is not taken here.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyAuthApplyTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // E3-140: scanned link -> choose branch -> confirm -> pending application shown
    @Test
    public void branchAppliesToSuperior() {
        long chief = LwpServer.addUser("13800001401", "secret1", "Gao");
        long me = LwpServer.addUser("13800001402", "secret2", "Hu");
        long superior = ContactJoinServices.addOrg("County Committee");
        long branch = ContactJoinServices.addOrg("Harbor Branch");
        ContactJoinServices.join(superior, chief);
        OrgServices.makeAdmin(superior, chief);
        ContactJoinServices.join(branch, me);
        OrgServices.makeAdmin(branch, me);
        String link = StudyServices.issueLink(superior);
        HomeActivity home = driver.logInToHome("13800001402", "secret2");
        assertNotNull("not logged in", home);

        ChoosePartyActivity page = driver.open(ChoosePartyActivity.class,
                new Intent(home, ChoosePartyActivity.class).setData(Uri.parse(link)));
        assertTrue("the branches were not listed", driver.idleUntil(() -> {
            RecyclerView list = page.findViewById(R.id.rv_choose_party);
            return list.getAdapter() != null && list.getChildCount() == 1;
        }));
        RecyclerView list = page.findViewById(R.id.rv_choose_party);
        assertEquals("Harbor Branch", ((TextView) list.getChildAt(0).findViewById(R.id.tv_party_name)).getText().toString());
        // taps within the first moments of the clock are dropped by the page's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StCenterTipDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_center_tip_positive).performClick();

        Intent detail = driver.waitForActivity(ApprovalActivity.class);
        assertNotNull("the application page did not open", detail);
        StudyServices.Application applied = StudyServices.application(branch, superior);
        assertNotNull("no application on the server", applied);
        assertEquals(me, applied.applicant);
        ApprovalActivity shown = driver.open(ApprovalActivity.class, detail);
        TextView status = shown.findViewById(R.id.tv_content_apply_status);
        assertTrue("the application was not shown: " + detail.getExtras() + " "
                + LwpServer.requestHeaders("/r/Adaptor/AuthOrgI/applyStatusInquireByIdV2") + " " + status.getText(), driver.idleUntil(() ->
                shown.getString(R.string.dt_study_auth_party_org_wait).contentEquals(status.getText())));
    }
}
