package com.alibaba.android.rimet.utils.xpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.xpn.honor.HonorPushChannel;
import com.alibaba.selrovel.xpn.huawei.HwPushReceiver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.MediaServices;
import standin.server.ShellServices;

/**
 * The app picks one vendor push channel for the device maker. On an Honor phone with the
 * Honor channel switched on (a remote switch, applied at the next connection) it tries Honor push
 * first; when that push service gives no token the app falls back to Huawei push, whose token is
 * registered with the server for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorPushDegradeTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void honorPhoneFallsBackToHuaweiPush() throws Exception {
        ShadowBuild.setBrand("HONOR");
        ShadowBuild.setManufacturer("HONOR");
        AguaServices.publish("android_xpn_feature", "xpn_new_honor", true);
        long me = LwpServer.addUser("13800000044", "secret44", "Hana");
        assertNotNull("not logged in", driver.logInToHome("13800000044", "secret44"));

        // the switch reaches the app after sign-in and applies from the next connection on
        assertTrue("the switch did not reach the app", driver.idleUntil(() -> {
            JSONObject feature = AguaEntry.getInstance().getValue("android_xpn_feature", JSONObject.class);
            return feature != null && feature.optBoolean("xpn_new_honor", false);
        }));
        assertTrue("Honor push was tried before the switch", HonorPushChannel.getInstance().coldStartGetToken);
        // a while later the connection drops and comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int port = LwpServer.start(0);
        LwpServer.stop();
        assertTrue(driver.idleUntil(() -> !LwpServer.isOnline(me)));
        assertTrue("the server did not come back", driver.idleUntil(() -> {
            try {
                return LwpServer.start(port) == port;
            } catch (java.io.IOException stillBound) {
                return false;
            }
        }));
        assertTrue("no reconnect", driver.idleUntil(() -> LwpServer.isOnline(me)));

        assertTrue("Honor push was not tried", driver.idleUntil(() -> !HonorPushChannel.getInstance().coldStartGetToken));
        // the fall-back runs on the push threads, which a loaded machine can hold up a while
        BooleanSupplier onHuawei = () -> AliveManager.getInstance().getCurrentXpnType() == AliveManager.XpnType.HUAWEI;
        assertTrue("the Huawei push channel was not used after Honor push failed",
                driver.idleUntil(onHuawei) || driver.idleUntil(onHuawei));
        new HwPushReceiver().onToken(app, "hw-token-honor-44");
        assertTrue("no device registered", driver.idleUntil(() -> !MediaServices.devices(me).isEmpty()));
        List<MediaServices.Device> devices = MediaServices.devices(me);
        assertEquals(1, devices.size());
        assertEquals("hw-token-honor-44", devices.get(0).pushToken);
        assertEquals(AliveManager.XpnType.HUAWEI, devices.get(0).type);
    }
}
