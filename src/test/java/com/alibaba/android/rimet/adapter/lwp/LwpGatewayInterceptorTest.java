package com.alibaba.android.rimet.adapter.lwp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.im.config.ImConfigManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The LWP gateway the start installs (GatewayCenterTask) runs every call through its interceptors:
 * an answer's "region" header is kept, and its "agua-tz" probe makes the app fetch the config the
 * server changed at once, without waiting for its timed check.
 */
@RunWith(RobolectricTestRunner.class)
public class LwpGatewayInterceptorTest {

    private static final String SETTINGS_URL = "/r/CloudSettingI/updateCloudSettings";

    private AppDriver driver;
    private TimeZone original;

    @Before
    public void setUp() {
        original = TimeZone.getDefault();
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(original);
        driver.stop();
    }

    // The answer interceptor keeps the region and hands the probe to the config
    @Test
    public void answerHeadersReachTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        AguaServices.publish("im_config", "clear_notification_when_boot", false);
        long uid = LwpServer.addUser("13600000064", "secret64", "Gate");
        assertNotNull("not logged in", driver.logInToHome("13600000064", "secret64"));
        AguaEntry agua = AguaEntry.getInstance();
        assertTrue("the config was not fetched after login",
                driver.idleUntil(() -> !agua.getDictValue("im_config", "clear_notification_when_boot", Boolean.TRUE)));
        assertFalse(ImConfigManager.getInstance().getConfig().clearNotificationWhenBoot);

        // the server changes the config and tells the app on its next answer
        AguaServices.publish("im_config", "clear_notification_when_boot", true);
        LwpServer.queueAnswerHeader(uid, "region", "cn-test-64");
        LwpServer.queueAnswerHeader(uid, "agua-tz", "cd/61");

        // the system says the time zone changed: the app uploads it (a call through the gateway)
        Map<String, List<String>> before = LwpServer.requestHeaders(SETTINGS_URL);
        TimeZone.setDefault(TimeZone.getTimeZone(original.getRawOffset() == 32400000 ? "America/New_York" : "Asia/Tokyo"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertTrue("the upload did not reach the server", driver.idleUntil(() -> LwpServer.requestHeaders(SETTINGS_URL) != before));

        assertTrue("the region of the answer was not kept",
                driver.idleUntil(() -> "cn-test-64".equals(PreferenceUtils.getString(app, "lwp_region"))));
        assertTrue("the probe did not bring the changed config",
                driver.idleUntil(() -> ImConfigManager.getInstance().getConfig().clearNotificationWhenBoot));
    }
}
