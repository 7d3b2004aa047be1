package com.alibaba.lightapp.runtime.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.net.LWPSignConfigHelper;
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
 * The check a mini-app's long-connection answer goes through (LWPPlugin, Lwp, Request) with the
 * server's "st_lwp_jsapi_control" config.
 */
@RunWith(RobolectricTestRunner.class)
public class LWPSignFilterTest {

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

    // With escape blocking on, an answer for a URL off the signed list is dropped, even one that is not JSON
    @Test
    public void escapeBlockDropsAnUnlistedAnswerThatIsNotJson() {
        LwpServer.addUser("13800004058", "secret1", "Lina");
        AguaServices.publish("st_lwp_jsapi_control", "enable_escape_control", true);
        assertNotNull("not logged in", driver.logInToHome("13800004058", "secret1"));
        assertTrue("escape blocking not on", driver.idleUntil(() -> LWPSignConfigHelper.instance().enableEscapeBlock()));
        assertNull(LWPSignFilter.checkSignFromBody("/r/Adaptor/HostStorageI/put", "plain text"));
    }
}
