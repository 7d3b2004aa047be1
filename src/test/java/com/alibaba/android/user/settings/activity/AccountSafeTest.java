package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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

import standin.server.AccountSecServices;
import standin.server.LwpServer;

/**
 * The account security page (account_safe_settings.html, the link the password change and
 * the unregister result open) shows the device protection the server holds for the user and
 * whether a cancellation is pending, and its rows lead to the password ways and the mobile change.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // server-held device protection and cancel state shown; rows open password and mobile pages
    @Test
    public void showsServerStateAndOpensItsPages() {
        long uid = LwpServer.addUser("13800000076", "secret76", "Ada");
        AccountSecServices.setDeviceProtection(uid, false);
        HomeActivity home = driver.logInToHome("13800000076", "secret76");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to(SchemeConsts.ACTIVITY_SCHEME_ACCOUNT_SAFE_SETTINGS);
        Intent opened = driver.waitForActivity(AccountSafeActivity.class);
        assertNotNull("the account security page did not open", opened);
        AccountSafeActivity page = driver.open(AccountSafeActivity.class, opened);

        TextView device = page.findViewById(R.id.user_safe_switch_icon);
        TextView unregister = page.findViewById(R.id.setting_unregister);
        assertTrue("the device protection did not come", driver.idleUntil(() ->
                page.getString(R.string.personal_device_safe_off).equals(device.getText().toString())));
        assertTrue("the cancel state did not come", driver.idleUntil(() ->
                page.getString(R.string.unregister_button_text).equals(unregister.getText().toString())));

        page.onClick(page.findViewById(R.id.setting_pwd_bind_rl));
        Intent ways = driver.waitForActivity(ModifyPasswordActivity.class);
        assertNotNull("the password row opened nothing", ways);
        assertEquals("reset_pwd", ways.getStringExtra("TARGET"));
        page.onClick(page.findViewById(R.id.setting_mobile));
        assertNotNull("the mobile row opened nothing", driver.waitForActivity(MobileSettingGuideActivity.class));
    }
}
