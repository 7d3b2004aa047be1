/*
 * Runs one mini-app session through two getCertifyData calls, with the server's record for the
 * user changed between them. The first answer is awaited simply by waiting for app.last() to
 * become non-null. That check cannot work for the second call because an answer is already there.
 * So before the second call the test counts answers plus responses and waits for that sum to grow.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.SdkHelperServices;
import standin.server.ShellServices;

/**
 * A running mini-app asks whether the user's identity is certified (getCertifyData): the
 * app asks the server and answers its status, before (0) and after (2) the user is certified.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppCertifyTest {

    /**
     * A fresh driver is built for each test in setUp and stopped in tearDown, so no session
     * carries over between tests.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The key is stored in setUp, before logInToHome runs, so it is already in place for the
        // login.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // getCertifyData answers the server's certification status of the user
    @Test
    public void miniAppGetsTheUsersCertificationStatus() {
        // The returned user id is kept because SdkHelperServices.certify needs it to certify this
        // same user later.
        long me = LwpServer.addUser("13800004059", "secret1", "Cy");
        LightAppServices.publishMiniApp("2021004059", "Tax form", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004059", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004059");

        assertTrue(app.call("getCertifyData", new JSONObject()));
        assertTrue("no status", driver.idleUntil(() -> app.last() != null));
        // The whole answer is the failure message, so a failed check shows what the mini-app
        // actually got.
        assertEquals(app.last().toJSONString(), "0", app.last().getString("code"));

        SdkHelperServices.certify(me);
        // This snapshot is taken before the second call because the first answer is still last,
        // and waiting for last() to be non-null would return at once.
        int before = app.answers.size() + app.responses.size();
        app.call("getCertifyData", new JSONObject());
        assertTrue("no status", driver.idleUntil(() -> app.answers.size() + app.responses.size() > before));
        assertEquals(app.last().toJSONString(), "2", app.last().getString("code"));
    }
}
