package com.alibaba.lightapp.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.R;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A mini-app's API that needs a device permission (startRecord: the microphone) asks the
 * user first in the app's permission dialog (MiniLocationAuthDialog, filled from the server's
 * popup); a refusal answers the mini-app with the cancel code and no recording, and once the user
 * allows, the container keeps the grant and the API runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPermissionDialogTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The permission dialog comes before the API; refused, then allowed and kept
    @Test
    public void microphoneApiAsksTheUserFirst() {
        LwpServer.addUser("13800004068", "secret1", "Mia");
        LightAppServices.publishMiniApp("2021004068", "Voice memo", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004068", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021004068");

        assertTrue(app.call("startRecord", new JSONObject()));
        Dialog asked = waitForDialog(null);
        asked.findViewById(R.id.btn_reject).performClick();
        assertTrue("the mini-app got no answer", driver.idleUntil(() -> app.last() != null));
        assertEquals(app.last().toJSONString(), "6003", app.last().getString("error"));
        assertEquals(Boolean.FALSE, RVProxy.get(ApiPermissionConfigManagerProxy.class).getAllPermissionStates("2021004068").get("audioRecord"));

        app.answers.clear();
        app.responses.clear();
        assertTrue(app.call("startRecord", new JSONObject()));
        waitForDialog(asked).findViewById(R.id.btn_accept).performClick();
        assertTrue("the mini-app got no answer", driver.idleUntil(() -> app.last() != null));
        assertEquals(Boolean.TRUE, RVProxy.get(ApiPermissionConfigManagerProxy.class).getAllPermissionStates("2021004068").get("audioRecord"));
        // now the recorder runs (the microphone is a host: it fails to start, with its own code)
        assertEquals(app.last().toJSONString(), "3", app.last().getString("error"));
    }

    private Dialog waitForDialog(Dialog earlier) {
        Dialog[] found = new Dialog[1];
        assertTrue("no permission dialog", driver.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(R.id.btn_accept) != null && d != earlier) {
                found[0] = d;
                return true;
            }
            return false;
        }));
        return found[0];
    }
}
