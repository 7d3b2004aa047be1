/*
 * Checks message subscription on Robolectric. The test publishes two templates for the mini-app on
 * the test server, logs in, starts the mini-app and calls requestSubscribeMessage with both
 * template ids. The consent sheet is taken as the latest showing dialog. Its RecyclerView must
 * hold two rows, and clicking the accept button sends the answer. The test then reads the
 * mini-app's last answer and checks the server side through MiniAppServices: the set of answered
 * templates and one template's switch.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.MiniAppServices;
import standin.server.ShellServices;

/**
 * A running mini-app asks the user to subscribe to two of its messages
 * (requestSubscribeMessage): the platform's consent sheet lists them, the user allows, the server
 * keeps the subscriptions and the mini-app gets each template's state.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppSubscribeMessageTest {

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

    // requestSubscribeMessage shows the consent sheet and subscribes on the server
    @Test
    public void userAllowsTheMessagesAndTheServerKeepsThem() {
        // addUser returns the new user's id; it is kept so the server's subscription records can
        // be looked up for this user.
        long me = LwpServer.addUser("13800004065", "secret1", "Sol");
        LightAppServices.publishMiniApp("2021004065", "Parcels", "1.0.0");
        MiniAppServices.publishTemplate("2021004065", "tpl_arrived", "Parcel arrived");
        MiniAppServices.publishTemplate("2021004065", "tpl_picked", "Parcel picked up");
        HomeActivity home = driver.logInToHome("13800004065", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004065");

        JSONObject ask = new JSONObject();
        // Both ids go in one request, so a single sheet has to list both.
        ask.put("templateIds", new JSONArray(Arrays.asList("tpl_arrived", "tpl_picked")));
        assertTrue(app.call("requestSubscribeMessage", ask));
        assertTrue("no consent sheet", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(R.id.mini_app_subscribe_message_main_list_view);
        // The adapter's item count is the number of rows the sheet holds, so a sheet listing only
        // one template fails here.
        assertEquals("the sheet does not list both messages", 2, list.getAdapter().getItemCount());
        // performClick runs the button's click listener directly, without touch events.
        root.findViewById(R.id.mini_app_subscribe_message_main_btn_accept).performClick();

        assertTrue("the mini-app got no answer", driver.idleUntil(() -> app.last() != null));
        // The "data" field holds JSON as a string, so it is parsed a second time to read each
        // template's state.
        JSONObject answer = com.alibaba.fastjson.JSON.parseObject(app.last().getString("data"));
        assertEquals(app.last().toJSONString(), "accept", answer.getString("tpl_arrived"));
        assertEquals("accept", answer.getString("tpl_picked"));
        // Set equality ignores order, so this passes whatever order the server keeps the ids in,
        // as long as both are there and nothing else.
        assertEquals(new java.util.LinkedHashSet<>(Arrays.asList("tpl_arrived", "tpl_picked")), MiniAppServices.answeredBy(me, "2021004065"));
        assertEquals("accept", MiniAppServices.switchOf(me, "2021004065", "tpl_arrived"));
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append('[').append(((TextView) view).getText()).append(view.isShown() ? "" : " hidden").append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
