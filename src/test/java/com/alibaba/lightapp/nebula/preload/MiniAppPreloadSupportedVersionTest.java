/*
 * Checks the version boundary of package preload. The test publishes a preload config whose only
 * entry gives the client's own version name as its support_app_version, then logs in and waits for
 * a package update request. The request at index before is the first one made after this test
 * started, and its keys must be exactly that one app id.
 */
package com.alibaba.lightapp.nebula.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.rimet.start.AppDriver;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A preload entry whose lowest supported client version is this client's own version is
 * preloaded like any other compatible app.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPreloadSupportedVersionTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void appSupportingExactlyThisClientIsPreloaded() {
        Map<String, String> info = new HashMap<>();
        info.put("app_id", "2021004212");
        info.put("version", "1.0.0");
        // getVerName gives the running app's version name, so the entry's lowest supported version
        // equals this client's version exactly.
        info.put("support_app_version", AndTools.getVerName(RuntimeEnvironment.getApplication()));
        AguaServices.publish("sttiny_preload_config", "download_interval", 1);
        AguaServices.publish("sttiny_preload_config", "download_type", 1);
        AguaServices.publish("sttiny_preload_config", "download_oneday_times", 1);
        AguaServices.publish("sttiny_preload_config", "data", Collections.singletonList(info));
        // Taken before log-in, so only requests made by this log-in are looked at below.
        int before = MPNebula.getUpdateRequests().size();

        LwpServer.addUser("13800004212", "secret1", "Pro");
        assertNotNull("not logged in", driver.logInToHome("13800004212", "secret1"));

        assertTrue("nothing was preloaded", driver.idleUntil(() -> MPNebula.getUpdateRequests().size() > before));
        // A map with one key prints its key set as "[key]", so this checks that exactly this app
        // was asked for.
        assertEquals("[2021004212]", MPNebula.getUpdateRequests().get(before).keySet().toString());
    }
}
