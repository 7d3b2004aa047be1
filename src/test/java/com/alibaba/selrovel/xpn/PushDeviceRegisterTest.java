/*
 * Sets the build brand to "HUAWEI", adds a user on the server and logs in, then waits until
 * AliveManager reports the HUAWEI push type. It feeds a token through HwPushReceiver.onToken and
 * checks the single device that MediaServices records for the user: its token, type and WKManager
 * device id. Last, it waits for the channel's state to reach SUCCESS.
 */
package com.alibaba.selrovel.xpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.alive.PushState;
import com.alibaba.selrovel.xpn.huawei.HwPushChannel;
import com.alibaba.selrovel.xpn.huawei.HwPushReceiver;
import com.alibaba.wukong.WKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import standin.server.LwpServer;
import standin.server.MediaServices;

/**
 * On a Huawei phone the app, once connected, starts the Huawei push channel; the token the
 * push service hands back is registered with the server for the user, with the device id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeviceRegisterTest {

    private AppDriver driver;
    private Application app;

    /**
     * Each test gets a fresh driver on the Robolectric application.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pushTokenIsRegisteredForTheUser() {
        // The brand is set before login, so it is in place when the app picks its push channel
        // after connecting.
        ShadowBuild.setBrand("HUAWEI");
        // addUser returns the user id, which is used to look up the registered devices.
        long me = LwpServer.addUser("13800000041", "secret1", "Alice");
        assertNotNull("not logged in", driver.logInToHome("13800000041", "secret1"));
        assertTrue("the Huawei push channel was not started",
                driver.idleUntil(() -> AliveManager.getInstance().getCurrentXpnType() == AliveManager.XpnType.HUAWEI));

        // the Huawei push service answers the token request through the app's receiver
        new HwPushReceiver().onToken(app, "hw-token-0042");
        // Waits until at least one device is stored for the user.
        assertTrue("no device registered", driver.idleUntil(() -> !MediaServices.devices(me).isEmpty()));
        List<MediaServices.Device> devices = MediaServices.devices(me);
        // Exactly one device is expected, so the token must not be registered twice.
        assertEquals(1, devices.size());
        assertEquals("hw-token-0042", devices.get(0).pushToken);
        assertEquals(AliveManager.XpnType.HUAWEI, devices.get(0).type);
        // The device id stored must equal the one WKManager gives for this app.
        assertEquals(WKManager.getDeviceId(app), devices.get(0).deviceId);
        // The channel's state is polled separately, since it may reach SUCCESS after the device is
        // stored.
        assertTrue(driver.idleUntil(() -> HwPushChannel.getInstance().mState == PushState.SUCCESS));
    }
}
