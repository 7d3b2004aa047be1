package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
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
 * A running mini-app asks to record audio (startRecord): with the permission granted the
 * plug-in starts the app's recorder; the microphone is a host (no recorder runs here), so the
 * recorder reports its start failure and the mini-app gets the recorder's error code.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppRecordAudioTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // startRecord reaches the recorder; its failure to start is answered to the mini-app
    @Test
    public void miniAppRecordingStartGetsTheRecorderAnswer() {
        LwpServer.addUser("13800004058", "secret1", "Rea");
        LightAppServices.publishMiniApp("2021004058", "Voice notes", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004058", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004058");
        // the user allowed the microphone earlier (the container keeps the answer)
        RVProxy.get(ApiPermissionConfigManagerProxy.class).setPermissionState("2021004058", "audioRecord", true);

        assertTrue(app.call("startRecord", new JSONObject()));
        assertTrue("the mini-app got no answer", driver.idleUntil(() -> app.last() != null));
        // the recorder (the microphone is a host) fails to start: the mini-app gets its error code
        assertEquals(app.last().toJSONString(), "3", app.last().getString("error"));
    }
}
