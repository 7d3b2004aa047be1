/*
 * Drives the robot settings page through a rename and then a push-time save, checking the name on
 * the server and on the page after each step. setUp builds a fresh AppDriver for the Robolectric
 * application and stores the server's signing key with the security manager before any login.
 * tearDown stops the driver. The test seeds two users, a group and a robot, logs in, and then
 * opens the settings page directly with the robot's id.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ChatRobotServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.ResourceIds3;

/**
 * A group robot's settings page (opened by its class with the robot's id): a new name the server
 * took stays the robot's name when a later setting is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotRenameTest {

    /**
     * Created in setUp and stopped in tearDown, once for each test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stored before the test logs in, so the key is in place when the app first talks to the
        // server.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // rename the robot, then save its push time -> the server still holds the new name
    @Test
    public void theNewNameOutlivesTheNextSave() {
        long me = LwpServer.addUser("13700000791", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000792", "secret2", "Bob");
        // Alice creates the group with Bob as its other member. The robot is then added to that
        // group with Alice's id.
        String cid = ImServices.createGroup("13700000791", "secret1", "Ops", "hello ops", bob);
        long botId = ChatRobotServices.addRobot(cid, me, "Deploy bot");
        driver.logInToHome("13700000791", "secret1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RobotSettingActivity.class);
        intent.putExtra("botId", botId);
        RobotSettingActivity settings = driver.open(RobotSettingActivity.class, intent);
        // The name sits in the tip text of the form item inside setting_robot_name, so the lookup
        // goes through that item first.
        TextView name = settings.findViewById(ResourceIds3.ViewIds.setting_robot_name)
                .findViewById(ResourceIds3.ViewIds.uidic_forms_item_tip_text);
        // Waiting for the original name shows the page has loaded the robot before the rename
        // starts.
        assertTrue("the robot is not shown", driver.idleUntil(() -> "Deploy bot".equals(name.getText().toString())));
        settings.findViewById(ResourceIds3.ViewIds.setting_robot_name).performClick();
        // Clicking the name row shows a dialog. The latest dialog is taken as the rename dialog,
        // and its content view is the EditText.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Release bot");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both checks must hold at once: the server's record and the page's label both read the
        // new name.
        assertTrue("the rename did not reach the server", driver.idleUntil(() ->
                "Release bot".equals(ChatRobotServices.robot(botId).name) && "Release bot".equals(name.getText().toString())));

        // The push-time dialog is confirmed with its defaults. The save counts as done once the
        // robot's extension on the server has a cronTimeHour entry.
        settings.findViewById(ResourceIds3.ViewIds.push_time_selector).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the push time was not saved", driver.idleUntil(() ->
                ChatRobotServices.robot(botId).extension.containsKey("cronTimeHour")));
        // These checks run after the save has landed, so a save that sent the old name back would
        // fail here.
        assertEquals("Release bot", ChatRobotServices.robot(botId).name);
        assertEquals("Release bot", name.getText().toString());
    }
}
