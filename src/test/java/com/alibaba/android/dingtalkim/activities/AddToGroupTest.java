package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.activities.Add2GroupActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.GroupServices;
import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * E2-64: the contacts part's "add to group" page lists the user's groups; a tap and OK adds the
 * person through IMI.addGroupMember, and the server holds them as a member. Nothing in the app
 * opens Add2GroupActivity yet, so the test opens it by class name.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToGroupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // E2-64: Add2GroupActivity (user_id) -> tap a group -> OK -> IMI.addGroupMember
    @Test
    public void addAPersonToOneOfMyGroups() {
        long me = LwpServer.addUser("13800000641", "secret1", "Alice");
        long bob = LwpServer.addUser("13800000642", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000643", "secret3", "Carol");
        HomeActivity home = driver.logInToHome("13800000641", "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13800000642", "secret2", "Choir", "rehearsal at eight", me);

        assertTrue("the group did not arrive", driver.idleUntil(() -> known(cid)));

        Intent intent = new Intent(home, Add2GroupActivity.class).putExtra("user_id", carol);
        Add2GroupActivity page = driver.open(Add2GroupActivity.class, intent);
        ListView list = page.findViewById(com.alibaba.android.user.R.id.group_list);
        driver.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("my group is not listed", 1, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the server did not add the person", driver.idleUntil(() ->
                GroupServices.members(me, cid).equals(List.of(bob, me, carol))));
    }

    private boolean known(String cid) {
        Conversation[] found = new Conversation[1];
        boolean[] done = new boolean[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c;
                done[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
                done[0] = true;
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid, true, Conversation.ConversationSourceType.FORCE_FROM_LOCAL);
        driver.idleUntil(() -> done[0]);
        return found[0] != null;
    }
}
