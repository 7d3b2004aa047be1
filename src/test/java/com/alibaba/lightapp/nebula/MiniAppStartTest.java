package com.alibaba.lightapp.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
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
 * A mini-app link handed to the runtime (navToCommonWebView → RuntimeNavigator.open, urlType
 * 3 → MiniAppRuntime.startApp) is checked with the server first: an online mini-app is started in
 * the container with the link's page and tracked on the mini-app stack; one the platform took down
 * is not started and its notice page opens in the web view instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppStartTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the app checks the server's signed answers with the server's public key
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // mini-app link: server status check, then the container starts it (or the notice page opens)
    @Test
    public void onlineMiniAppStartsAndTakenDownOneShowsNotice() {
        LwpServer.addUser("13800004002", "secret1", "Mina");
        LightAppServices.publishMiniApp("2021004202", "Canteen", "1.2.0");
        LightAppServices.publishMiniApp("2021004203", "Old Survey", "0.9.0");
        LightAppServices.takeDownMiniApp("2021004203", "https://notice.example.test/survey-closed.html", "closed");
        HomeActivity home = driver.logInToHome("13800004002", "secret1");
        assertNotNull("not logged in", home);

        open(home, "dtxuexi://appclient/action/start_tiny_app?appId=2021004202&page=pages%2Fmenu%2Ftoday");
        assertTrue("the mini-app was not started",
                driver.idleUntil(() -> MriverApp.findAppByAppId("2021004202") != null));
        assertEquals(1, LightAppServices.statusChecks("2021004202"));
        assertEquals("pages/menu/today", MriverApp.findAppByAppId("2021004202").getStartParams().getString("page"));
        assertEquals("2021004202", MiniAppStackManager.getInstance().getCurrentTopMiniApp().id);

        open(home, "dtxuexi://appclient/action/start_tiny_app?appId=2021004203");
        Intent notice = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the notice page did not open", notice);
        assertEquals("https://notice.example.test/survey-closed.html", notice.getStringExtra("url"));
        assertEquals(1, LightAppServices.statusChecks("2021004203"));
        assertNull("a taken-down mini-app was started", MriverApp.findAppByAppId("2021004203"));
    }

    private static void open(HomeActivity home, String link) {
        Bundle extras = new Bundle();
        extras.putString("url", link);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
    }
}
