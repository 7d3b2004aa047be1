package com.alibaba.lightapp.faceverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.IFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.faceverify.ui.StartFaceVerifyActivity;
import com.alibaba.lightapp.runtime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.FaceCertifyServices;
import standin.server.LwpServer;

/**
 * A module asks for a face check (faceCertify, as the password change does): the user
 * agrees in the consent dialog, starts the check on the face-check page, the server opens a
 * session; the face SDK is a host (its stand-in never passes), so the app asks the server for the
 * session's result and tells the module the check failed, with that session.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCertifyFlowTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // faceCertify runs consent, the check page, the server session and the result query
    @Test
    public void faceCheckRunsUpToTheSdkAndReportsItsResult() {
        long me = LwpServer.addUser("13800004019", "secret1", "Fay");
        HomeActivity home = driver.logInToHome("13800004019", "secret1");
        assertNotNull("not logged in", home);
        List<String> outcome = new ArrayList<>();
        LightAppRuntimeReverseInterface.getInterfaceImpl().faceCertify(home, "13800004019", "biz-4019", new IFaceVerifyCallback() {
            @Override
            public void onStart(String certifyId) {
            }

            @Override
            public void onCancel(String certifyId, String resultCode) {
                outcome.add("cancel " + resultCode);
            }

            @Override
            public void onResponse(String certifyId, String resultCode, boolean isSuccessful, String msg, Map<String, String> certifyData) {
                outcome.add("response " + isSuccessful);
            }

            @Override
            public void onError(String certifyId, int errorCode, String errorMsg) {
                outcome.add("error " + certifyId + " " + errorCode);
            }
        });

        assertTrue("no consent dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.confirm_button).performClick();
        Intent start = driver.waitForActivity(StartFaceVerifyActivity.class);
        assertNotNull("the face check page did not open", start);
        StartFaceVerifyActivity page = driver.open(StartFaceVerifyActivity.class, start);
        // the start button ignores taps within a second of the app's start (its throttle)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.view.View startButton = page.findViewById(R.id.btn_start_face_verify);
        assertTrue("the face check page was not laid out", driver.idleUntil(startButton::isLaidOut));
        startButton.performClick();

        assertTrue("no server session", driver.idleUntil(() -> !FaceCertifyServices.sessionsOf(me).isEmpty()));
        Set<String> sessions = FaceCertifyServices.sessionsOf(me);
        assertTrue("the module was not told", driver.idleUntil(() -> !outcome.isEmpty()));
        assertEquals(1, sessions.size());
        String certifyId = sessions.iterator().next();
        assertEquals(1, FaceCertifyServices.queriesOf(certifyId));
        assertEquals("error " + certifyId + " -101", outcome.get(0));
    }
}
