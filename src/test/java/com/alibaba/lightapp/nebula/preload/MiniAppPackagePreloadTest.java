package com.alibaba.lightapp.nebula.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.nebula.MiniAppRuntime;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * After log-in the mini-app package preload reads the server's preload list and asks the
 * container (a host: its package server is not served here) for the packages the device does not
 * have yet, once the configured wait is over; the container's answer counts against the day's
 * limit, so a second trigger the same day asks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPackagePreloadTest {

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

    // The server's preload list, less what the device has, goes to the container once a day
    @Test
    public void missingPackagesArePreloadedOncePerDay() {
        AguaServices.publish("sttiny_preload_config", "download_interval", 1);
        AguaServices.publish("sttiny_preload_config", "download_type", 1);
        AguaServices.publish("sttiny_preload_config", "download_oneday_times", 1);
        AguaServices.publish("sttiny_preload_config", "data", Arrays.asList(
                app("2021004012", "1.2.0"), app("2021004112", "2.0.0")));
        // the device already holds the second app at that version
        H5ServiceUtils.getAppDBService().insertInstalledAppInfo("2021004112", "2.0.0");
        int before = MPNebula.getUpdateRequests().size();

        LwpServer.addUser("13800004012", "secret1", "Pre");
        HomeActivity home = driver.logInToHome("13800004012", "secret1");
        assertNotNull("not logged in", home);

        assertTrue("nothing was preloaded", driver.idleUntil(() -> MPNebula.getUpdateRequests().size() > before));
        Map<String, String> asked = MPNebula.getUpdateRequests().get(before);
        assertEquals("[2021004012]", asked.keySet().toString());

        // another trigger the same day (as at the next log-in): over the day's limit
        MiniAppRuntime.getInstance().preload();
        long until = System.currentTimeMillis() + 3000;
        driver.idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals("asked again the same day", before + 1, MPNebula.getUpdateRequests().size());
    }

    private static Map<String, String> app(String appId, String version) {
        Map<String, String> info = new HashMap<>();
        info.put("app_id", appId);
        info.put("version", version);
        info.put("support_app_version", "0.0.1");
        return info;
    }
}
