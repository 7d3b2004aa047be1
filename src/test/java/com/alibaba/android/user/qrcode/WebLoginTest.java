package com.alibaba.android.user.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountSecServices;
import standin.server.LwpServer;

/**
 * The link a scanned web-login QR code carries (/action/login?code=...) opens the login
 * confirmation; confirming there binds the code to the user on the server, so the web page is
 * logged in as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Scanned web-login link -> confirmation page -> confirm binds the code on the server
    @Test
    public void scannedCodeIsConfirmedForTheUser() {
        long uid = LwpServer.addUser("13800000067", "secret67", "Hal");
        HomeActivity home = driver.logInToHome("13800000067", "secret67");
        assertNotNull("not logged in", home);
        String code = AccountSecServices.newWebLoginCode();

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/action/login?code=" + code), new Intent());
        Intent opened = driver.waitForActivity(WebLoginActivity.class);
        assertNotNull("the login confirmation did not open", opened);
        assertEquals(code, opened.getStringExtra("qrcode"));
        WebLoginActivity page = driver.open(WebLoginActivity.class, opened);
        assertEquals(page.getString(R.string.weblogin_tip), ((TextView) page.findViewById(R.id.tv_login_tip)).getText().toString());

        page.findViewById(R.id.btn_login).performClick();
        assertTrue("the server did not get the confirmation", driver.idleUntil(() -> AccountSecServices.webLoginUser(code) == uid));
        assertTrue("the confirmation stayed open", driver.idleUntil(page::isFinishing));
    }
}
