/*
 * Checks applying to join a group whose owner must approve newcomers. The owner creates the group,
 * turns on approval and then issues an invite code. The user opens the invite link, and the join
 * page shows an Apply button in place of a plain join. The user fills the application form, which
 * has no ids to look up, so it is reached by child position. The server must then hold the
 * application with its reason, while the member list still has only the owner.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * The user opens the invite link of a group whose owner approves each newcomer; the join
 * page offers to apply, the user gives a reason, and the application reaches the server (the owner
 * reviews it: JoinRequestReviewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupApplyTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A group that needs approval -> Apply -> reason -> the server holds the application
    @Test
    public void applyWhenTheGroupNeedsApproval() {
        long me = LwpServer.addUser("13800000664", "secret1", "Alice");
        long owner = LwpServer.addUser("13800000665", "secret2", "Olga");
        String cid;
        String code;
        try (GroupServices.Client olga = new GroupServices.Client("13800000665", "secret2")) {
            cid = olga.createGroup("Board");
            // Approval is switched on before the code is issued, so the link leads to the apply
            // path.
            olga.requireApproval(cid);
            code = olga.inviteCode(cid);
        }
        HomeActivity home = driver.logInToHome("13800000664", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/action/joingroup?code=" + code), null);
        Intent confirm = driver.waitForActivity(JoinGroupConfirmActivity.class);
        assertNotNull("the join page did not open", confirm);
        JoinGroupConfirmActivity page = driver.open(JoinGroupConfirmActivity.class, confirm);
        Button apply = page.findViewById(R.id.btn_add_to_group);
        assertTrue("no apply button", driver.idleUntil(() -> apply.getVisibility() == View.VISIBLE));
        // The button's text, not just its visibility, tells the approval case apart from the
        // direct-join case.
        assertEquals(page.getString(R.string.dt_im_join_group_apply_apply), apply.getText().toString());

        apply.performClick();
        Intent applying = driver.waitForActivity(ApplyJoinGroupActivity.class);
        assertNotNull("the apply page did not open", applying);
        ApplyJoinGroupActivity form = driver.open(ApplyJoinGroupActivity.class, applying);
        // The form's first content child holds the fields in order: child 1 is the reason box and
        // child 2 the submit control, so a change in that layout order breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("I keep the minutes");
        root.getChildAt(2).performClick();
        assertTrue("the apply page did not close", driver.idleUntil(form::isFinishing));
        // pendingApplications maps the applicant's id to the reason given.
        assertEquals(Map.of(me, "I keep the minutes"), GroupServices.pendingApplications(cid));
        // Applying must not add the user: the group still lists its owner alone.
        assertEquals(List.of(owner), GroupServices.members(owner, cid));
    }
}
