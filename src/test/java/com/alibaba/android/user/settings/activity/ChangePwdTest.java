package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ProfileServices;

/**
 * Changing the password: the password check page (verify_pwd.html, as the password
 * recovery page opens it) takes the current password, the server hands out an auth code and the
 * app opens the change page (pwd.html) with it; the new password given there is the user's
 * password on the server afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Old password checked, new password set on the server
    @Test
    public void oldPasswordThenNewPasswordChangesIt() {
        long uid = LwpServer.addUser("13800000072", "secret72", "Dora");
        HomeActivity home = driver.logInToHome("13800000072", "secret72");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to("https://qr.dingtalk.com/verify_pwd.html");
        Intent verifyIntent = driver.waitForActivity(VerifyPwdActivity.class);
        assertNotNull("the password check did not open", verifyIntent);
        VerifyPwdActivity verify = driver.open(VerifyPwdActivity.class, verifyIntent);
        ((EditText) verify.findViewById(R.id.et_pwd_input)).setText("secret72");
        assertTrue("the page is not laid out", driver.idleUntil(() -> verify.findViewById(R.id.btn_confirm).getWidth() > 0));
        verify.findViewById(R.id.btn_confirm).performClick();

        Intent changeIntent = driver.waitForActivity(ChangePwdActivity.class);
        assertNotNull("the change page did not open after the right password", changeIntent);
        assertNotNull("no auth code handed on", changeIntent.getStringExtra("intent_key_auth_code"));
        ChangePwdActivity change = driver.open(ChangePwdActivity.class, changeIntent);
        ((EditText) change.findViewById(R.id.et_pwd_input)).setText("NewPass72x");
        // the button's android:onClick (the placeholder layout lacks it: see the report)
        change.onClick(change.findViewById(R.id.btn_confirm));

        assertTrue("the server did not take the new password", driver.idleUntil(() ->
                ProfileServices.hasPassword(uid, "NewPass72x")));
        assertFalse(ProfileServices.hasPassword(uid, "secret72"));
    }
}
