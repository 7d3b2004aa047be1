/*
 * Opens the robot page with the robot's uid and the group conversation as extras, follows its
 * settings entry, and switches the robot off from the settings page. Each step waits with
 * idleUntil for something the page or the server shows, so the next click lands on a loaded
 * screen. The intent carries the Conversation object rather than its id. The conversation helper
 * therefore fetches it from the IM engine's conversation service after login.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import unnamed.ResourceIds3;

/**
 * A group robot's page (nothing in the app opens it: opened by its class with the robot
 * and the group) shows the robot and, for its creator, the settings entry; the settings page
 * shows the robot running, and switching it off stops it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stored before the test logs in, so the key is in place for the app's first requests.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Robot page -> settings -> "Running" -> switch off -> the server has it stopped
    @Test
    public void stopTheGroupRobot() {
        long me = LwpServer.addUser("13700000391", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000392", "secret2", "Bob");
        String cid = ImServices.createGroup("13700000391", "secret1", "Ops", "hello ops", bob);
        long botId = ChatRobotServices.addRobot(cid, me, "Deploy bot");
        driver.logInToHome("13700000391", "secret1");
        // Looked up only after logInToHome, because the helper asks the logged-in IM engine. A
        // null here means the lookup failed or got no answer.
        Conversation group = conversation(cid);
        assertNotNull("the group is not known", group);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotMiddleActivity.class);
        // The robot page is keyed by the robot's IM user id (botUid), not by the botId the server
        // returned when the robot was added.
        intent.putExtra("im_robot_user_id", ChatRobotServices.robot(botId).botUid);
        intent.putExtra("conversation", group);
        RobotMiddleActivity robot = driver.open(RobotMiddleActivity.class, intent);
        TextView name = robot.findViewById(R.id.tv_robot_name);
        assertTrue("the robot is not shown", driver.idleUntil(() -> "Deploy bot".equals(name.getText().toString())));
        // Clicking robot_setting starts the settings activity. waitForActivity returns that
        // intent, and driver.open creates the activity from it.
        robot.findViewById(R.id.robot_setting).performClick();

        Intent opened = driver.waitForActivity(RobotSettingActivity.class);
        assertNotNull("the robot settings did not open", opened);
        RobotSettingActivity settings = driver.open(RobotSettingActivity.class, opened);
        TextView status = settings.findViewById(ResourceIds3.ViewIds.robot_status);
        // Compared with the app's own string resource rather than a literal, so the check follows
        // whatever text the resource holds.
        assertTrue("the robot is not shown running", driver.idleUntil(() ->
                settings.getString(ResourceIds3.StringIds.dt_robot_status_run).equals(status.getText().toString())));
        // The switch is the toggle nested in the setting_message_push_toggle form item. It starts
        // on, so one click turns it off.
        ToggleButton running = settings.findViewById(ResourceIds3.ViewIds.setting_message_push_toggle)
                .findViewById(ResourceIds3.ViewIds.uidic_forms_item_toggle);
        running.performClick();
        // Status 0 on the server's robot record is read as stopped. The page label is checked
        // separately, since one can change without the other.
        assertTrue("the server did not stop it", driver.idleUntil(() -> ChatRobotServices.robot(botId).status == 0));
        assertTrue("the page does not show it stopped", driver.idleUntil(() ->
                settings.getString(ResourceIds3.StringIds.dt_robot_status_stop).equals(status.getText().toString())));
    }

    /**
     * Turns the callback-style getConversation into a blocking call. It returns the conversation,
     * or null if the service reported an error or never answered. The single-element arrays let
     * the anonymous callback write results that this method reads, because captured locals must be
     * effectively final.
     */
    private Conversation conversation(String cid) {
        Conversation[] found = new Conversation[1];
        boolean[] done = new boolean[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c;
                // done is set on success and on error, so the wait below ends either way. found
                // stays null on error.
                done[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
                done[0] = true;
            }

            // Progress updates are ignored; only the final answer matters here.
            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid);
        // The result of idleUntil is not checked. A timeout leaves found[0] null, which the
        // caller's assertNotNull catches.
        driver.idleUntil(() -> done[0]);
        return found[0];
    }
}
