package com.alibaba.lightapp.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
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
 * Review and debug links of a mini-app (nbsource=review / debug) start it in the container
 * without asking the server for its state, so a version not yet online can be tried; a debug link
 * opens only the debug app id the runtime allows.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppReviewDebugTest {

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

    // Review and debug links start the mini-app without the status check
    @Test
    public void reviewAndDebugLinksSkipTheStatusCheck() {
        LwpServer.addUser("13800004003", "secret1", "Rita");
        HomeActivity home = driver.logInToHome("13800004003", "secret1");
        assertNotNull("not logged in", home);

        open(home, "dtxuexi://appclient/action/start_tiny_app?appId=2021004003&nbsource=review&nbversion=0.3.0");
        assertTrue("the review version was not started", driver.idleUntil(() -> MriverApp.findAppByAppId("2021004003") != null));
        assertEquals(0, LightAppServices.statusChecks("2021004003"));

        open(home, "dtxuexi://appclient/action/start_tiny_app?appId=2021004004&nbsource=debug");
        open(home, "dtxuexi://appclient/action/start_tiny_app?appId=20001101&nbsource=debug");
        assertTrue("the debug app was not started", driver.idleUntil(() -> MriverApp.findAppByAppId("20001101") != null));
        assertNull("a debug link opened another app", MriverApp.findAppByAppId("2021004004"));
        assertEquals(0, LightAppServices.statusChecks("20001101"));
    }

    private static void open(HomeActivity home, String link) {
        Bundle extras = new Bundle();
        extras.putString("url", link);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
    }
}
