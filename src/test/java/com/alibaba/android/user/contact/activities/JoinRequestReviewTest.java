package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.activities.JoinGroupRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * Someone applies to join the user's group with its invite code; the owner opens the join
 * requests page (IMI.go2JoinGroupRequest, router /page/joingrouprequest), sees the applicant and
 * the reason, and accepts: the applicant becomes a member on the server and the row shows accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinRequestReviewTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Apply with a code -> owner's join requests page -> accept -> applicant joins
    @Test
    public void ownerAcceptsAnApplication() {
        long me = LwpServer.addUser("13800000671", "secret1", "Alice");
        long bob = LwpServer.addUser("13800000672", "secret2", "Bob");
        String cid;
        try (GroupServices.Client mine = new GroupServices.Client("13800000671", "secret1")) {
            cid = mine.createGroup("Choir");
            try (GroupServices.Client applicant = new GroupServices.Client("13800000672", "secret2")) {
                applicant.applyToJoin(mine.inviteCode(cid), "I sing bass");
            }
        }
        assertEquals(List.of(me), GroupServices.members(me, cid));
        HomeActivity home = driver.logInToHome("13800000671", "secret1");
        assertNotNull("not logged in", home);

        IMInterface.getInterfaceImpl().go2JoinGroupRequest(home, null);
        Intent opened = driver.waitForActivity(JoinGroupRequestActivity.class);
        assertNotNull("the join requests page did not open", opened);
        JoinGroupRequestActivity page = driver.open(JoinGroupRequestActivity.class, opened);
        ListView list = page.findViewById(R.id.list_view);
        assertTrue("the application was not listed", driver.idleUntil(() -> list.getChildCount() > 0
                && "Bob".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString())));
        View row = list.getChildAt(0);
        assertEquals("I sing bass", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());

        // the accept button answers once both people's profiles are in (a tap before is ignored)
        View accept = row.findViewById(R.id.btn_receive_request);
        assertTrue("the applicant did not join", driver.idleUntil(() -> {
            if (accept.getVisibility() == View.VISIBLE) {
                accept.performClick();
            }
            return GroupServices.members(me, cid).contains(bob);
        }));
        assertTrue("the row was not marked accepted", driver.idleUntil(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.tv_received_request).getVisibility() == View.VISIBLE));
    }
}
