package com.alibaba.android.agua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.agua.AguaManager;
import com.alibaba.android.rimet.biz.im.config.ImConfigManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The config the server publishes reaches the app after login (a signed FeedAgua answer):
 * AguaEntry reads the published values, and when the server changes a value the app's own
 * listener (ImConfigManager on "im_config") gets the new one at the next update check.
 */
@RunWith(RobolectricTestRunner.class)
public class AguaConfigTest {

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

    @Test
    public void publishedConfigReachesTheApp() {
        AguaServices.publish("im_config", "clear_notification_when_boot", false);
        AguaServices.publish("search_hotword", "title", "Hot now");
        AguaServices.publish("search_hotword", "ratio", 2.5);
        LwpServer.addUser("13600000000", "secret1", "Fay");
        assertNotNull("not logged in", driver.logInToHome("13600000000", "secret1"));

        AguaEntry agua = AguaEntry.getInstance();
        assertTrue("the config was not fetched after login",
                driver.idleUntil(() -> "Hot now".equals(agua.getDictValue("search_hotword", "title", ""))));
        // a lookup with a Float default reads the published number as a Float
        assertEquals(2.5f, agua.getDictValue("search_hotword", "ratio", 1f), 0f);
        assertFalse(ImConfigManager.getInstance().getConfig().clearNotificationWhenBoot);

        AguaServices.publish("im_config", "clear_notification_when_boot", true);
        AguaManager.instance().checkUpdate(true, "home");
        assertTrue("the app's listener did not get the change",
                driver.idleUntil(() -> ImConfigManager.getInstance().getConfig().clearNotificationWhenBoot));
        assertEquals("Hot now", agua.getDictValue("search_hotword", "title", ""));
        assertTrue(agua.getValue("im_config").contains("\"clear_notification_when_boot\":true"));
    }
}
