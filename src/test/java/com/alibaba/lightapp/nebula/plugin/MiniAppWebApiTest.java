/*
 * Checks callH5JSApi with the contact picker method. The test passes a title, multiple and
 * maxUsers, then waits for the UserContactActivity intent and checks its title and count_limit
 * extras. Instead of picking people in the UI, it sends the local broadcast that carries the
 * picked people. That broadcast holds one UserIdentityObject and the source type taken from the
 * picker's intent. The test then expects the picked nick in the mini-app's last answer.
 */
package com.alibaba.lightapp.nebula.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A running mini-app uses a web JS API (callH5JSApi with internal.contact.internalComplexPicker):
 * the app's contact picker opens with the mini-app's title and limit, and the people picked there
 * come back to the mini-app.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppWebApiTest {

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

    // callH5JSApi runs the web contact picker for the mini-app
    @Test
    public void miniAppRunsTheWebContactPicker() {
        LwpServer.addUser("13800004061", "secret1", "Kit");
        LightAppServices.publishMiniApp("2021004061", "Team lunch", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004061", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004061");

        JSONObject params = new JSONObject();
        params.put("title", "Who joins?");
        params.put("multiple", true);
        params.put("maxUsers", 5);
        JSONObject call = new JSONObject();
        call.put("method", "internal.contact.internalComplexPicker");
        // The web API's name and its own arguments are nested under "method" and "params" of the
        // single callH5JSApi argument.
        call.put("params", params);
        assertTrue(app.call("callH5JSApi", call));
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the contact picker did not open", picker);
        assertEquals("Who joins?", picker.getStringExtra("title"));
        // maxUsers 5 must arrive as the int extra count_limit. The default -1 makes a missing
        // extra fail instead of passing by chance.
        assertEquals(5, picker.getIntExtra("count_limit", -1));

        UserIdentityObject picked = new UserIdentityObject();
        picked.uid = 4061L;
        picked.nick = "Jo";
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(picked);
        // The source type is copied from the picker's intent, so the broadcast carries the same
        // value the picker was started with. LocalBroadcastManager delivers only to receivers
        // registered with it in this process.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.workapp.choose.people.from.contact")
                .putExtra("org_request_from_source_type", picker.getStringExtra("org_request_from_source_type"))
                .putParcelableArrayListExtra("choose_user_identities", chosen));
        assertTrue("the mini-app got no people", driver.idleUntil(() -> app.last() != null));
        // Only checks that the nick appears somewhere in the answer's JSON, not where.
        assertTrue(app.last().toJSONString(), app.last().toJSONString().contains("Jo"));
    }
}
