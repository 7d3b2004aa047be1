/*
 * Checks a group's robot section through a host activity opened by class with the group's
 * Conversation. It makes two groups owned by the user and adds two robots to one of them. The test
 * reads the status text and grid for the first group. For the second group, with no robots, it
 * checks the "not added" text and that a tap on the section opens the robot market. The
 * Conversation passed to the page is fetched from the IM engine, which is asynchronous, so
 * conversation() waits on the driver until its callback has fired.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ChatRobotServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A group's robot section (GroupRobotListFragment; its place, the group settings page, is
 * not in the tree: its host is opened by class with the group) shows the group's robots from the
 * server with their count; in a group without robots, a tap takes its owner to the robot market.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRobotListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // The signing key is put into the security extra data before any login, so the app signs
        // its requests with the key the server helpers expect.
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Robot section of "Ops" -> two robots counted and in the grid; "Quiet" -> tap -> market
    @Test
    public void theGroupsRobotsAndTheWayToTheMarket() {
        long me = LwpServer.addUser("13700000395", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000396", "secret2", "Bob");
        // Both groups are created by the logged-in user, which makes the user their owner; the
        // market shortcut is checked for an owner.
        String ops = ImServices.createGroup("13700000395", "secret1", "Ops", "hello ops", bob);
        String quiet = ImServices.createGroup("13700000395", "secret1", "Quiet", "hello quiet", bob);
        // One robot is added by the user and one by the other member; the count expected below is
        // 2, so both are listed regardless of who added them.
        ChatRobotServices.addRobot(ops, me, "Deploy bot");
        ChatRobotServices.addRobot(ops, bob, "Weather bot");
        driver.logInToHome("13700000395", "secret1");

        GroupRobotsActivity page = driver.open(GroupRobotsActivity.class, robotsOf(conversation(ops)));
        TextView status = page.findViewById(R.id.tv_status);
        GridView grid = page.findViewById(R.id.gv_robot_content);
        // The count is formatted with the string "2", matching how the page fills the count
        // resource.
        String two = page.getString(R.string.dt_robot_count, "2");
        assertTrue("the count is not shown: " + status.getText(), driver.idleUntil(() -> two.equals(status.getText().toString())));
        assertEquals(2, grid.getAdapter().getCount());

        GroupRobotsActivity none = driver.open(GroupRobotsActivity.class, robotsOf(conversation(quiet)));
        TextView noneStatus = none.findViewById(R.id.tv_status);
        String notAdded = none.getString(R.string.dt_robot_not_added);
        assertTrue("no robots is not shown", driver.idleUntil(() -> notAdded.equals(noneStatus.getText().toString())));
        none.findViewById(R.id.rl_robot_root).performClick();
        assertNotNull("the market did not open", driver.waitForActivity(RobotMarketActivity.class));
    }

    /**
     * The assertion makes a failed lookup in conversation() show up as a clear message instead of
     * a null extra.
     */
    private Intent robotsOf(Conversation group) {
        assertNotNull("the group is not known", group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupRobotsActivity.class);
        intent.putExtra("group_conversation", group);
        return intent;
    }

    /**
     * The single-element arrays let the anonymous callback write results that this method reads
     * after waiting.
     */
    private Conversation conversation(String cid) {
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
                // done is set on failure too, so the wait ends and the method returns null rather
                // than waiting until the driver gives up.
                done[0] = true;
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        // Pumps the app's loopers until either callback has run; found[0] stays null on failure.
        driver.idleUntil(() -> done[0]);
        return found[0];
    }
}
