package com.alibaba.android.rimet.oaid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceLogs;
import com.alibaba.android.rimet.statistics.service.api.lwp.monitor.PerformanceValue;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.AguaServices;
import standin.server.GatewayServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The app asks the device's OAID service (MSA host) for the advertising id when it starts
 * and again each time the user brings it back to the front; the outcome reaches the server with
 * the app's monitor statistics. The host here has no id service, so it answers "unsupported".
 * (The start's own lookup comes before the server's monitor config and is sampled out.)
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Back in front, the OAID lookup runs again and its result code is uploaded
    @Test
    public void oaidLookupIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> monitor = new LinkedHashMap<>();
        monitor.put("sample", 1);
        monitor.put("offline_enable", false);
        monitor.put("store_timer", 10000);
        monitor.put("upload_timer", 10000);
        monitor.put("memory_logs", 1);
        AguaServices.publish("SEER_CONFIG", "monitor", monitor);
        // the server lets the app ask again after the host refused (the app's start asked once,
        // before the monitor config arrived)
        AguaServices.publish("oaid_config", "isAllowIgnore", false);
        long uid = LwpServer.addUser("13600000043", "secret43", "Oaid");

        ActivityController<SplashActivity> splash =
                AppDriver.controller(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        Intent next = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("no sign-in page", next);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<SignUpWithPwdActivity> signIn = AppDriver.controller(SignUpWithPwdActivity.class, next).setup();
        driver.logIn(signIn.get(), "13600000043", "secret43");
        Intent homeIntent = driver.waitForActivity(HomeActivity.class);
        assertNotNull("not logged in", homeIntent);
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<HomeActivity> home = AppDriver.controller(HomeActivity.class, homeIntent).setup();
        assertTrue("the server's configs were not fetched", driver.idleUntil(() ->
                AguaEntry.getInstance().getValue("SEER_CONFIG", "").contains("sample")
                        && !AguaEntry.getInstance().getDictValue("oaid_config", "isAllowIgnore", Boolean.TRUE)));

        // the user leaves the app and comes back to it
        splash.pause().stop();
        signIn.pause().stop();
        home.pause().stop();
        home.restart().start().resume();

        boolean uploaded = false;
        for (int i = 0; i < 3 && !uploaded; i++) {
            uploaded = driver.idleUntil(() -> reported(uid, "\"init_code\":\"" + MiitHelper.INIT_ERROR_CODE_UNSUPPORTED + "\""));
        }
        assertTrue("the OAID lookup's result did not reach the server", uploaded);
    }

    private static boolean reported(long uid, String dimension) {
        for (PerformanceLogs batch : GatewayServices.performanceLogs(uid, "init_status")) {
            for (int i = 0; "st_oaid_mdl".equals(batch.module) && batch.values != null && i < batch.values.size(); i++) {
                PerformanceValue value = batch.values.get(i);
                if (value.dim != null && value.dim.contains(dimension)) {
                    return true;
                }
            }
        }
        return false;
    }
}
