package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AccountSecServices;
import standin.server.LwpServer;
import standin.server.ProfileServices;

/**
 * The account security page's password row lists the ways the server says the user can
 * prove who they are (password and SMS always, face / pay account / emergency contact when set
 * up); taking the password way leads to the reset page, the new password is the user's on the
 * server and the app returns to the account security page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordWaysTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Ways offered as the server holds them; the password way resets the password
    @Test
    public void waysFollowServerAndPasswordWayResets() {
        long uid = LwpServer.addUser("13800000073", "secret73", "Ivy");
        AccountSecServices.setFindPasswordWays(uid, false, true, true);
        HomeActivity home = driver.logInToHome("13800000073", "secret73");
        assertNotNull("not logged in", home);
        DoraemonTools.getNavigator(home).to(SchemeConsts.ACTIVITY_SCHEME_ACCOUNT_SAFE_SETTINGS);
        AccountSafeActivity safe = driver.open(AccountSafeActivity.class, driver.waitForActivity(AccountSafeActivity.class));
        safe.onClick(safe.findViewById(R.id.setting_pwd_bind_rl));
        ModifyPasswordActivity ways = driver.open(ModifyPasswordActivity.class, driver.waitForActivity(ModifyPasswordActivity.class));

        ViewGroup list = ways.findViewById(R.id.container);
        assertTrue("the ways did not show", driver.idleUntil(() -> list.getChildCount() > 0));
        List<Integer> offered = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            offered.add(list.getChildAt(i).getId());
        }
        assertEquals(Arrays.asList(R.id.alipay_identify, R.id.origin_password_identify, R.id.sms_identify,
                R.id.emergency_contact_identify), offered);

        // the rows ignore taps in the first 300 ms of the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewById(R.id.origin_password_identify).performClick();
        VerifyPwdActivity verify = driver.open(VerifyPwdActivity.class, driver.waitForActivity(VerifyPwdActivity.class));
        ((EditText) verify.findViewById(R.id.et_pwd_input)).setText("secret73");
        assertTrue("the page is not laid out", driver.idleUntil(() -> verify.findViewById(R.id.btn_confirm).getWidth() > 0));
        verify.findViewById(R.id.btn_confirm).performClick();
        Intent resetIntent = driver.waitForActivity(ChangePwdActivity.class);
        assertNotNull("the reset page did not open", resetIntent);
        assertEquals("reset_pwd", resetIntent.getStringExtra("TARGET"));
        ChangePwdActivity reset = driver.open(ChangePwdActivity.class, resetIntent);
        ((EditText) reset.findViewById(R.id.et_pwd_input)).setText("Reset73pwd");
        // the button's android:onClick (the placeholder layout lacks it)
        reset.onClick(reset.findViewById(R.id.btn_confirm));

        assertTrue("the server did not take the new password", driver.idleUntil(() ->
                ProfileServices.hasPassword(uid, "Reset73pwd")));
        assertNotNull("no return to the account security page", driver.waitForActivity(AccountSafeActivity.class));
    }
}
