package com.alibaba.android.user.xuexi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.login.SignUpWithPwdActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.KeyServices;
import standin.server.LwpServer;
import standin.server.OrgServices;
import standin.server.StudyServices;

/**
 * The administrator of a branch scans the superior organisation's invite code (the scan
 * being a host, the page is opened by its class with the scanned link): the page lists the
 * branches the user may apply with, tapping one and confirming applies on the server, and the
 * application page shows it waiting for the superior. The superior's administrator then opens it
 * with the right to decide; agreeing first checks the mobile key (the key SDK a host): the server
 * holds no key for this administrator, so nothing is decided.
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

    // Scanned link -> choose branch -> confirm -> pending application shown -> the
    // superior's agree stops at the mobile-key check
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
        assertTrue("the application was not shown", driver.idleUntil(() ->
                shown.getString(R.string.dt_study_auth_party_org_wait).contentEquals(status.getText())));
        assertTrue(shown.findViewById(R.id.layout_approve).getVisibility() != View.VISIBLE);

        // the superior's administrator opens it with the right to decide; agreeing asks for the
        // mobile key first, which the chief does not hold: the key check refuses, nothing is decided
        DingtalkBase.getInstance().getBaseDDContext().logout(shown);
        Intent signIn = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("the sign-in page did not open", signIn);
        driver.logIn(driver.open(SignUpWithPwdActivity.class, signIn), "13800001401", "secret1");
        assertNotNull("the chief did not log in", driver.waitForActivity(HomeActivity.class));
        ApprovalActivity approval = driver.open(ApprovalActivity.class, new Intent(home, ApprovalActivity.class)
                .setAction("approval_all_situation_action").putExtra("APPROVAL_ID", applied.id).putExtra("KEY_CAN_APPROVAL", true));
        assertTrue("no approve buttons", driver.idleUntil(() ->
                approval.findViewById(R.id.layout_approve).getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        approval.findViewById(R.id.tv_btn_agree).performClick();
        assertTrue("the mobile key was not checked", driver.idleUntil(() ->
                KeyServices.calls().contains("isLearningManager:" + chief)));
        assertEquals(StudyServices.PENDING, applied.status);
    }
}
