package com.alibaba.android.ding.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.ding.base.interfaces.DingInterface;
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
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.DingServices;
import standin.server.LwpServer;
import unnamed.DataCallback;

/**
 * Another part (a chat's text) hands a text to DingInterface.sendDingByText with the
 * chosen receiver; the ding goes to the server with that text and receiver, and the caller is
 * told it was sent. The module interface is found as the app finds it ($Classpath meta-data).
 */
@RunWith(RobolectricTestRunner.class)
public class DingByTextTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A text becomes a ding to the receiver on the server
    @Test
    public void textIsSentAsDing() {
        long me = LwpServer.addUser("13500001481", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001482", "secret2", "Cai");
        HomeActivity home = driver.logInToHome("13500001481", "secret1");
        assertNotNull("not logged in", home);

        DingCreateInfo info = new DingCreateInfo.Builder().setTextContent("Sign the contract today")
                .setSelectedUsers(Collections.singletonList(cai)).createInfo;
        AtomicBoolean sent = new AtomicBoolean();
        DingInterface.getInstance().sendDingByText(home, info, new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void data) {
                sent.set(true);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
            }
        });

        assertTrue("the caller was not told the ding was sent", driver.idleUntil(sent::get));
        List<DingServices.Sent> dings = DingServices.sentBy(me);
        assertEquals(1, dings.size());
        assertEquals("Sign the contract today", dings.get(0).content);
        assertEquals(Collections.singletonList(cai), dings.get(0).receivers);
    }
}
