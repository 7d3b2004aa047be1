/*
 * Starts one mini-app and has it call navigateToMiniProgram with a second published app id and an
 * extraData object. The test waits until the container knows the second app. It then checks that
 * exactly one status check ran for that app, that orderId from extraData appears among its start
 * params, and that the calling mini-app's reply reports success.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.mpaas.mriver.api.app.MriverApp;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A running mini-app opens another one (navigateToMiniProgram): the app checks the target's
 * state with the server and the container starts it with the data the first one handed over.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppNavigateTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // navigateToMiniProgram starts the other mini-app with the extra data
    @Test
    public void miniAppOpensAnotherWithItsData() {
        LwpServer.addUser("13800004064", "secret1", "Nora");
        LightAppServices.publishMiniApp("2021004064", "Canteen", "1.0.0");
        // The target must be published too, because its state is checked with the server before it
        // starts.
        LightAppServices.publishMiniApp("2021004065", "Pay at canteen", "1.1.0");
        HomeActivity home = driver.logInToHome("13800004064", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004064");

        JSONObject params = new JSONObject();
        params.put("appId", "2021004065");
        JSONObject extra = new JSONObject();
        extra.put("orderId", "A-17");
        params.put("extraData", extra);
        assertTrue(app.call("navigateToMiniProgram", params));
        // The test polls the container by app id instead of waiting for the reply, since starting
        // the target is what is under test.
        assertTrue("the other mini-app was not started",
                driver.idleUntil(() -> MriverApp.findAppByAppId("2021004065") != null));
        // Exactly one check is expected: zero would mean the state was never asked, and two or
        // more that it was asked again.
        assertEquals(1, LightAppServices.statusChecks("2021004065"));
        // The fields of extraData are expected to appear directly in the start params, each under
        // its own key.
        assertEquals("A-17", MriverApp.findAppByAppId("2021004065").getStartParams().getString("orderId"));
        // The caller's reply has no wait of its own; the test expects it to be in by the time the
        // target app exists.
        assertEquals(Boolean.TRUE, app.last().getBoolean("success"));
    }
}
