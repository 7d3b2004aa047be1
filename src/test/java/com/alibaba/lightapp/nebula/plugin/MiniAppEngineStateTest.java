package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mpaas.mriver.api.app.MriverApp;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.OpsServices;
import standin.server.ShellServices;

/**
 * Extension points: the app registers EnginePointImpl for the engine's init points; once
 * the container has the engine of a started mini-app up, the app records the mini-app's load as a
 * success (result type 3, for the mini-app on top of its stack), and the statistics upload it to
 * the server as the user's state event.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppEngineStateTest {

    private static final String APP_ID = "2021004066";

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the device has free storage (Seer keeps the events in its database until an upload
        // succeeds; with a full disk it uploads them once, straight from memory)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Engine init success of a started mini-app reaches the server as its load state
    @Test
    public void engineStartIsRecordedForTheMiniApp() {
        long uid = LwpServer.addUser("13800004066", "secret1", "Enzo");
        LightAppServices.publishMiniApp(APP_ID, "Library", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004066", "secret1");
        assertNotNull("not logged in", home);

        Bundle extras = new Bundle();
        extras.putString("url", "dtxuexi://appclient/action/start_tiny_app?appId=" + APP_ID);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        assertTrue("the mini-app was not started", driver.idleUntil(() -> MriverApp.findAppByAppId(APP_ID) != null));

        // the events wait for the upload timer, which backs off after failed uploads
        boolean arrived = false;
        for (int i = 0; i < 8 && !arrived; i++) {
            arrived = driver.idleUntil(() -> engineStateUploaded(uid));
        }
        assertTrue("the mini-app's engine state did not reach the server", arrived);
    }

    private static boolean engineStateUploaded(long uid) {
        for (DataPlatLogsParams e : OpsServices.events(uid)) {
            if (!"state".equals(e.event_id) || e.event_args == null || e.biz_args == null
                    || !e.event_args.contains("mini_call_state")) {
                continue;
            }
            JsonObject state = JsonParser.parseString(e.event_args).getAsJsonObject();
            JsonObject biz = JsonParser.parseString(e.biz_args).getAsJsonObject();
            if ("1".equals(text(state, "state_result")) && APP_ID.equals(text(biz, "mini_id"))
                    && "3".equals(text(biz, "result_type"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
