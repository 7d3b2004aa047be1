package com.alibaba.lightapp.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Another app asks the app to log its user in (its SDK starts LoginAuthActivity with the
 * tocapi extras): the signed-in user sees the consent for the scopes asked on that page, accepts, and
 * the other app's entry screen is started with an auth code the server issued to this user for
 * that app, and the state it sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginAuthTest {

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

    // A partner app's log-in request gets an auth code after consent
    @Test
    public void partnerAppGetsAuthCodeAfterConsent() {
        long me = LwpServer.addUser("13800004072", "secret1", "Tia");
        LightAppServices.publishApp("partner_key_4072", "Gym Partner", "openid", "Your account id");
        assertNotNull("not logged in", driver.logInToHome("13800004072", "secret1"));
        Application app = RuntimeEnvironment.getApplication();
        Intent ask = new Intent().setComponent(new ComponentName(app.getPackageName(), LoginAuthActivity.class.getName()))
                .putExtra("tocapi_basereq_appkey", "partner_key_4072")
                .putExtra("tocapi_message_appPackageName", "com.partner.gym")
                .putStringArrayListExtra("tocapi_sendauth_req_scopes", new ArrayList<>(Collections.singletonList("openid")))
                .putExtra("tocapi_sendauth_req_state", "st-4072")
                .putExtra("tocapi_message_sdkVersion_name", "1.0.0")
                .putExtra("tocapi_message_appPackageSignature", "ab12cd34");
        LoginAuthActivity page = driver.open(LoginAuthActivity.class, ask);

        // the consent view is shown on the page itself
        assertTrue("no consent shown", driver.idleUntil(() -> page.findViewById(R.id.btn_accept) != null
                && page.findViewById(R.id.btn_accept).isShown()));
        page.findViewById(R.id.btn_accept).performClick();

        Intent[] back = new Intent[1];
        assertTrue("the partner app was not answered", driver.idleUntil(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && "com.partner.gym".equals(started.getComponent().getPackageName())) {
                    back[0] = started;
                }
            }
            return back[0] != null;
        }));
        assertEquals("com.partner.gym.tocapi.TOCEntryActivity", back[0].getComponent().getClassName());
        assertEquals("st-4072", back[0].getStringExtra("tocapi_sendauth_resp_state"));
        String code = back[0].getStringExtra("tocapi_sendauth_resp_authCode");
        assertNotNull("no auth code", code);
        LightAppServices.AuthCode issued = LightAppServices.redeem(code);
        assertNotNull("the server did not issue " + code, issued);
        assertEquals(me, issued.uid);
        assertEquals("partner_key_4072", issued.appKey);
    }
}
