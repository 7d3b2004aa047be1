package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * The user writes a task for an owner, with a participant, on the create page and sends
 * it; the server holds a task with its text and both people. The page is opened by class name as
 * DingInterface.nav2DingCreatePageV2 opens it (its callers, the ding tab and chat menus, are not
 * in this version).
 */
@RunWith(RobolectricTestRunner.class)
public class DingTaskCreateTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A task for an owner, with a participant, is created on the server
    @Test
    public void taskIsCreatedForOwnerAndParticipant() {
        long me = LwpServer.addUser("13500001461", "secret1", "Ada");
        long owner = LwpServer.addUser("13500001462", "secret2", "Cai");
        long participant = LwpServer.addUser("13500001463", "secret3", "Dov");
        HomeActivity home = driver.logInToHome("13500001461", "secret1");
        assertNotNull("not logged in", home);

        DingCreateInfo info = new DingCreateInfo.Builder().setBizType(1).setSelectedUsers(Collections.singletonList(owner)).createInfo;
        info.setTaskCCUserList(Collections.singletonList(participant));
        DingCreateActivityV2 page = driver.open(DingCreateActivityV2.class,
                new Intent(home, DingCreateActivityV2.class).putExtra("intent_key_create_ding_info", info));
        assertTrue("the send button is not laid out", driver.idleUntil(() -> page.sendButton.isShown() && page.sendButton.isLaidOut() && !page.sendButton.isLayoutRequested()));
        page.contentEditText.setText("Draft the budget");
        page.sendButton.performClick();

        assertTrue("the task did not reach the server", driver.idleUntil(() -> !DingServices.sentBy(me).isEmpty()));
        DingServices.Sent task = DingServices.sentBy(me).get(0);
        assertEquals(1, task.bizType);
        assertEquals("Draft the budget", task.content);
        assertEquals(java.util.Arrays.asList(owner, participant), task.receivers);
    }
}
