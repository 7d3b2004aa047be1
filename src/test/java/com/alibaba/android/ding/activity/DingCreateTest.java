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
import java.util.List;

import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * The user writes a ding to a colleague on the create page and sends it; the server holds
 * the ding with its text and receiver and the page closes. The page is opened by class name as
 * DingInterface.nav2DingCreatePageV2 opens it (its callers, the ding tab and chat menus, are not
 * in this version).
 */
@RunWith(RobolectricTestRunner.class)
public class DingCreateTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A typed ding goes to the chosen receiver on the server
    @Test
    public void typedDingIsSentToTheReceiver() {
        long me = LwpServer.addUser("13500001451", "secret1", "Ada");
        long colleague = LwpServer.addUser("13500001452", "secret2", "Cai");
        HomeActivity home = driver.logInToHome("13500001451", "secret1");
        assertNotNull("not logged in", home);

        DingCreateInfo info = new DingCreateInfo.Builder().setSelectedUsers(Collections.singletonList(colleague)).createInfo;
        DingCreateActivityV2 page = driver.open(DingCreateActivityV2.class,
                new Intent(home, DingCreateActivityV2.class).putExtra("intent_key_create_ding_info", info));
        assertTrue("the send button is not laid out", driver.idleUntil(() -> page.sendButton.isShown() && page.sendButton.isLaidOut() && !page.sendButton.isLayoutRequested()));
        assertTrue("the text cannot be typed", page.contentEditText.isFocusableInTouchMode());
        page.contentEditText.setText("Send the report by five");
        page.sendButton.performClick();

        assertTrue("the ding did not reach the server", driver.idleUntil(() -> !DingServices.sentBy(me).isEmpty()));
        List<DingServices.Sent> sent = DingServices.sentBy(me);
        assertEquals(1, sent.size());
        assertEquals("Send the report by five", sent.get(0).content);
        assertEquals(Collections.singletonList(colleague), sent.get(0).receivers);
        assertTrue("the create page stays open", driver.idleUntil(page::isFinishing));
    }
}
