/*
 * Checks joining a group through its invite link with no approval step. The owner creates a group
 * with one other member and takes an invite code. The logged-in user opens the link, and the join
 * page shows the group's title and member count. Tapping join opens the group's chat, and the
 * server lists the user as a member.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.wukong.im.Conversation;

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
 * A group's owner shares the group's invite link; the user opens it in the app,
 * sees the group's card and joins, and the group's chat opens with the user a member on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupByLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Invite code from the owner -> link /action/joingroup -> join confirm page -> join
    @Test
    public void joinGroupThroughInviteLink() {
        long me = LwpServer.addUser("13800000661", "secret1", "Alice");
        long owner = LwpServer.addUser("13800000662", "secret2", "Olga");
        long bob = LwpServer.addUser("13800000663", "secret3", "Bob");
        String cid;
        String code;
        try (GroupServices.Client olga = new GroupServices.Client("13800000662", "secret2")) {
            // The group starts with the owner and one member, so the card's count before joining
            // is 2.
            cid = olga.createGroup("Hiking club", bob);
            code = olga.inviteCode(cid);
        }
        HomeActivity home = driver.logInToHome("13800000661", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/action/joingroup?code=" + code), null);
        Intent confirm = driver.waitForActivity(JoinGroupConfirmActivity.class);
        assertNotNull("the join page did not open", confirm);
        JoinGroupConfirmActivity page = driver.open(JoinGroupConfirmActivity.class, confirm);
        View join = page.findViewById(R.id.btn_add_to_group);
        // The join button only turns visible once the group's card has loaded, so waiting on it
        // also waits for title and count.
        assertTrue("the group card was not shown", driver.idleUntil(() -> join.getVisibility() == View.VISIBLE));
        assertEquals("Hiking club", ((TextView) page.findViewById(R.id.tv_group_title)).getText().toString());
        String count = ((TextView) page.findViewById(R.id.tv_member_count)).getText().toString();
        // Only the tail is matched, since the text around the number comes from a resource; the
        // count itself must be 2.
        assertTrue(count, count.endsWith(" 2"));

        join.performClick();
        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the group chat did not open", chat);
        // The chat is started with the joined group's Conversation under the "conversation" extra.
        assertEquals(cid, ((Conversation) chat.getExtras().get("conversation")).conversationId());
        List<Long> members = GroupServices.members(owner, cid);
        // The joiner is appended after the existing members: owner, the member added at creation,
        // then the user.
        assertEquals(List.of(owner, bob, me), members);
    }
}
