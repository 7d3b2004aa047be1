/*
 * Checks two identity calls made in sequence on one mini-app. getUserInfo must answer with the id
 * addUser returned. getAuthCode for the user_info scope must show a consent popup. The test clicks
 * the popup's accept button, waits for a new message from the mini-app, and redeems the returned
 * code on the test server to check that it was issued for this user and this app key.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.alibaba.lightapp.runtime.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A running mini-app asks who the user is (getUserInfo: the user's id) and for an auth code
 * (getAuthCode): the consent popup shows, the user accepts, and the code the mini-app gets is one
 * the server issued to this user for this app.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppUserAuthTest {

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

    // getUserInfo and getAuthCode (after consent) answer the mini-app
    @Test
    public void miniAppGetsUserAndAuthCodeAfterConsent() {
        long me = LwpServer.addUser("13800004063", "secret1", "Uma");
        LightAppServices.publishMiniApp("2021004063", "Expenses", "1.0.0");
        // Registers the same scope nick that the getAuthCode request below asks for.
        LightAppServices.publishApp("2021004063", "Expenses", "user_info", "Your name and avatar");
        HomeActivity home = driver.logInToHome("13800004063", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004063");

        assertTrue(app.call("getUserInfo", new JSONObject()));
        assertTrue(driver.idleUntil(() -> app.last() != null));
        // The uid comes back as a string, so the long id is turned into one before comparing.
        assertEquals(String.valueOf(me), app.last().getString("uid"));

        JSONObject ask = new JSONObject();
        ask.put("scopeNicks", new JSONArray(Collections.singletonList("user_info")));
        // app.last() already holds the getUserInfo answer, so waiting for it to be non-null would
        // pass at once. Instead, the wait below needs the total of answers and responses to grow
        // past this count.
        int before = app.answers.size() + app.responses.size();
        assertTrue(app.call("getAuthCode", ask));
        assertTrue("no consent popup", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog popup = ShadowDialog.getLatestDialog();
        View accept = popup.getWindow().getDecorView().findViewById(R.id.btn_accept);
        assertNotNull("no accept button", accept);
        // performClick runs the accept listener directly, without touch events.
        accept.performClick();
        assertTrue("no auth code", driver.idleUntil(() -> app.answers.size() + app.responses.size() > before));
        String code = app.last().getString("authCode");
        assertNotNull(app.last().toJSONString(), code);
        // A null result means the server has no record of this code, which the next assertion
        // reports.
        LightAppServices.AuthCode issued = LightAppServices.redeem(code);
        assertNotNull("the server did not issue " + code, issued);
        assertEquals(me, issued.uid);
        assertEquals("2021004063", issued.appKey);
    }
}
