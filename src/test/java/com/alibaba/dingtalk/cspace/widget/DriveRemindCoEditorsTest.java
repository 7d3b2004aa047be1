package com.alibaba.dingtalk.cspace.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.RemindOnlineCollaboratorArgs;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.DriveOnlineDocServices;
import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * The reminder to a file's co-editors: the dialog mentions them in the text and the server gets
 * the reminder for them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveRemindCoEditorsTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Remind the co-editors of an online document (showRemindOnlineCollaboratorDialog)
    @Test
    public void reminderMentionsTheCoEditors() {
        long me = LwpServer.addUser("13500000618", "secret1", "Tao");
        long bo = LwpServer.addUser("13500000628", "secret2", "Bo");
        HomeActivity home = driver.logInToHome("13500000618", "secret1");
        assertNotNull("not logged in", home);
        String cid;
        try (GroupServices.Client client = new GroupServices.Client("13500000628", "secret2")) {
            cid = client.createGroup("Docs", me);
        }
        RemindOnlineCollaboratorArgs args = new RemindOnlineCollaboratorArgs();
        args.conversationId = cid;
        args.objectContainerId = "880123";
        args.objectId = "42";
        args.fileName = "Plan.docx";
        UserIdentityObject coEditor = new UserIdentityObject();
        coEditor.uid = bo;
        coEditor.displayName = "Bo";
        args.memberList = new ArrayList<>(Collections.singletonList(coEditor));
        SpaceInterface.getInterfaceImpl().showRemindOnlineCollaboratorDialog(home, args);

        assertTrue("no reminder dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RemindOnlineCollaboratorDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        RemindOnlineCollaboratorDialog dialog = (RemindOnlineCollaboratorDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.et_message);
        String mention = app.getString(R.string.dt_space_online_edit_save_complete_remind_message);
        assertTrue("the co-editor was not mentioned: " + text.getText(),
                driver.idleUntil(() -> text.getText().toString().equals("@Bo\u0007" + mention)));
        dialog.findViewById(R.id.tv_ok_btn).performClick();
        assertTrue("the server got no reminder", driver.idleUntil(() -> !DriveOnlineDocServices.reminds().isEmpty()));
        DriveOnlineDocServices.Remind remind = DriveOnlineDocServices.reminds().get(0);
        assertEquals(me, remind.from);
        assertEquals("42", remind.fileId);
        assertEquals(Collections.singletonList(bo), remind.to);
        assertEquals("@" + bo + " " + mention, remind.text);
    }
}
