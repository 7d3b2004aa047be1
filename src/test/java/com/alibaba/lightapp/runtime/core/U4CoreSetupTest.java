package com.alibaba.lightapp.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.mpaas.mriver.uc.MRUCSetupProxy;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The mini-app container sets its web engine up through the app's UC setup (UCSetupProxy),
 * which starts the U4 core through U4EngineInitializer. (b) The U4 core is a host: its stand-in
 * has no core and fails, so the app marks the core failed and tells the container
 * "uc_core_exception", which keeps the system WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class U4CoreSetupTest {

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

    // The container's engine setup reaches the U4 core host and reports its failure
    @Test
    public void engineSetupReportsTheCoreFailure() {
        LwpServer.addUser("13800004076", "secret1", "Uma");
        LightAppServices.publishMiniApp("2021004076", "Notes", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004076", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls.start(driver, home, "2021004076");

        MRUCSetupProxy setup = RVProxy.get(MRUCSetupProxy.class);
        assertNotNull("the container has no web engine setup", setup);
        AtomicReference<String> failed = new AtomicReference<>();
        assertTrue(setup.init(false, new Bundle(), new MRUCSetupProxy.SetupCallback() {
            @Override
            public void onSuccess(String soPath, String msg) {
                failed.set("success " + soPath);
            }

            @Override
            public void onFailed(Throwable error, String msg) {
                failed.set(msg);
            }
        }));
        assertTrue("the setup did not answer", driver.idleUntil(() -> failed.get() != null));
        assertEquals("uc_core_exception", failed.get());
        assertEquals(U4Core.InitStatus.FAIL, U4Core.getInitStatus());
    }
}
