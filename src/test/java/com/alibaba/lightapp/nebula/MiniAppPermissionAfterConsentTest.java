/*
 * Shows that a server grant from getAuthCode does not replace the app's own permission dialog. The
 * app id is published both as a mini-app and as an app offering the phoneMicrophone scope.
 * getAuthCode shows a consent dialog, and accepting it must create a grant on the server. After
 * that, startRecord must still bring up a new dialog with an accept button. waitForDialog polls
 * the latest dialog and skips the one passed in.
 */
package com.alibaba.lightapp.nebula;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
 * The user already granted the mini-app the microphone scope on the server (getAuthCode), so the
 * server needs no popup; the app's own permission dialog still asks before startRecord runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppPermissionAfterConsentTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // The Android microphone permission is granted up front, so the only prompt left is the
        // app's own dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void permissionDialogShowsWhenServerNeedsNoPopup() {
        long me = LwpServer.addUser("13800007068", "secret1", "Nia");
        LightAppServices.publishMiniApp("2021007068", "Voice memo", "1.0.0");
        // Publishing the same id as an app gives the server the phoneMicrophone scope and its
        // description to grant.
        LightAppServices.publishApp("2021007068", "Voice memo", "phoneMicrophone", "Your microphone");
        HomeActivity home = driver.logInToHome("13800007068", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls app = MiniAppCalls.start(driver, home, "2021007068");

        JSONObject ask = new JSONObject();
        ask.put("scopeNicks", new JSONArray(Collections.singletonList("phoneMicrophone")));
        // True means some registered extension declares the API; false would mean nothing handled
        // the call.
        assertTrue(app.call("getAuthCode", ask));
        Dialog consent = waitForDialog(null);
        consent.findViewById(R.id.btn_accept).performClick();
        // Waits until the server lists at least one grant for this user and app, so startRecord
        // runs after the grant exists.
        assertTrue("no grant", driver.idleUntil(() -> !LightAppServices.grantsOf(me, "2021007068").isEmpty()));

        assertTrue(app.call("startRecord", new JSONObject()));
        // Passing the consent dialog makes the wait ignore it while it is still the latest, so
        // only a newly shown dialog passes.
        waitForDialog(consent);
    }

    /**
     * Accepts the latest dialog only if it is showing, has an accept button, and is not the
     * earlier one; a null earlier accepts any such dialog. The one-element array carries the
     * result out of the lambda, which cannot assign a local.
     */
    private Dialog waitForDialog(Dialog earlier) {
        Dialog[] found = new Dialog[1];
        assertTrue("no dialog", driver.idleUntil(() -> {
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
