/*
 * Logs in, starts a published mini-app and sends one lwp request through MiniAppCalls, then checks
 * the result from both sides. The mini-app's reply must carry statusCode 200 and a responseText
 * whose key matches the one sent. NetServices must also hold the value under the logged-in user's
 * id, which shows the request reached the server as that user.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSON;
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
import standin.server.NetServices;
import standin.server.ShellServices;

/**
 * A running mini-app sends its own request over the long connection (the "lwp" JS API of
 * LWPPlugin): the server stores the user's value and the mini-app gets its answer with status 200.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppLwpTest {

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

    // Lwp from a mini-app reaches the server and answers the mini-app
    @Test
    public void miniAppRequestGoesOverTheLongConnection() {
        // The user id is kept to look up later what the server stored for this user.
        long me = LwpServer.addUser("13800004057", "secret1", "Lina");
        LightAppServices.publishMiniApp("2021004057", "Timesheet", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004057", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004057");

        JSONObject request = new JSONObject();
        request.put("uri", "/r/Adaptor/HostStorageI/put");
        // The body is a JSON array with the key first and the value second.
        request.put("body", "[\"hours\",\"38.5\"]");
        // The boolean that call returns is asserted on its own, before any reply is awaited.
        assertTrue("no extension serves lwp", app.call("lwp", request));
        assertTrue("the mini-app got no answer", driver.idleUntil(() -> app.last() != null));
        JSONObject answer = app.last();
        // In fastjson, getIntValue gives 0 for a missing field, so a reply without statusCode also
        // fails here.
        assertEquals(answer.toJSONString(), 200, answer.getIntValue("statusCode"));
        // responseText is itself a JSON string, so it is parsed a second time to read the stored
        // key.
        JSONObject put = JSON.parseObject(answer.getString("responseText"));
        assertEquals("hours", put.getString("key"));
        // The stored value is looked up by user id and key, which ties the write to the logged-in
        // user.
        assertEquals("38.5", NetServices.stored(me, "hours"));
    }
}
