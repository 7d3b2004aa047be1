/*
 * Starts the same mini-app twice, giving two MiniAppCalls handles. Each handle sends one lwp put
 * before the test lets the driver idle, so both requests are pending together. The put answer
 * carries the key that was stored, which tells the replies apart: "hours" must come back to the
 * first handle and "days" to the second.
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
import standin.server.ShellServices;

/**
 * Two "lwp" requests of a running mini-app are in flight at once; each caller gets the
 * answer to its own request.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppLwpOverlapTest {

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

    // Overlapping lwp requests each answer their own caller
    @Test
    public void overlappingRequestsEachAnswerTheirOwnCaller() {
        LwpServer.addUser("13800014057", "secret1", "Lina");
        LightAppServices.publishMiniApp("2021014057", "Timesheet", "1.0.0");
        HomeActivity home = driver.logInToHome("13800014057", "secret1");
        assertNotNull("not logged in", home);
        // Both handles point at the same app id; the test relies on each handle keeping its own
        // answer list.
        MiniAppCalls first = MiniAppCalls.start(driver, home, "2021014057");
        MiniAppCalls second = MiniAppCalls.start(driver, home, "2021014057");

        assertTrue(first.call("lwp", put("hours", "38.5")));
        assertTrue(second.call("lwp", put("days", "5")));
        // The wait is on the combined count, so it ends once two answers exist in total, whichever
        // handle got them.
        assertTrue("no answers", driver.idleUntil(() -> first.answers.size() + second.answers.size() >= 2));
        // If the combined count is at least 2 and the first handle holds exactly 1, then the
        // second holds at least 1, so a reply routed to the wrong handle is caught here.
        assertEquals(first.answers.toString(), 1, first.answers.size());
        assertEquals("hours", JSON.parseObject(first.last().getString("responseText")).getString("key"));
        assertEquals("days", JSON.parseObject(second.last().getString("responseText")).getString("key"));
    }

    /**
     * Builds a put request to the host storage URI with a body that is a JSON array of key then
     * value. The body is joined by hand, so key and value must contain no quote or backslash.
     */
    private static JSONObject put(String key, String value) {
        JSONObject request = new JSONObject();
        request.put("uri", "/r/Adaptor/HostStorageI/put");
        request.put("body", "[\"" + key + "\",\"" + value + "\"]");
        return request;
    }
}
