package com.norriria.android.phone.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alipay.fc.custprod.biz.service.gw.result.login.UserLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.LwpServer;
import standin.server.WalletServices;
import unnamed.LoginHelper;

/**
 * The Alipay trust login of the bank part. Its start screen (AlipayLoginActivity; the bank
 * SDK's login service that opens it is not in the build, so the test opens it by class name) gets
 * the trust-login page from the wallet auth server and hands it to the Alipay app; Alipay (played
 * by the test) sends the user back on the app's "dingtalk://alipayAccount" link with an auth code,
 * and the screen that link opens logs in with it: the bank session is kept. An auth code used once
 * is refused, with the server's reason shown. The bank SDK's gateway client is a host: the test
 * installs its stand-in, which grants only what the test set up.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayTrustLoginTest {

    private static final String ALIPAY_USER = "2088000000000961";

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Log in to the bank with a wallet (Alipay) auth code
    @Test
    public void alipayAuthCodeLogsInOnce() {
        Application app = RuntimeEnvironment.getApplication();
        LwpServer.addUser("13900000961", "secret1", "Banker");
        HomeActivity home = driver.logInToHome("13900000961", "secret1");
        assertNotNull("not logged in", home);
        WalletServices.installBankGateway();
        WalletServices.addBankCustomer(ALIPAY_USER, "Li Lei", "R-961");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        AtomicReference<UserLoginResult> loggedIn = new AtomicReference<>();
        LoginHelper.addListener(new LoginHelper.Listener() {
            @Override
            public void onLoginSuccess(UserLoginResult result) {
                loggedIn.set(result);
            }

            @Override
            public void onLoginCancel() {
            }
        });

        driver.open(AlipayLoginActivity.class, new Intent(home, AlipayLoginActivity.class));
        AtomicReference<Intent> toAlipay = new AtomicReference<>();
        assertTrue("Alipay was not opened", driver.idleUntil(() -> {
            Intent next;
            while (toAlipay.get() == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getData() != null && "alipays".equals(next.getData().getScheme())) {
                    toAlipay.set(next);
                }
            }
            return toAlipay.get() != null;
        }));
        assertEquals("20000067", toAlipay.get().getData().getQueryParameter("appId"));
        assertEquals(1, WalletServices.deviceUploads());

        // the Alipay user confirms; Alipay opens the app's return link with the auth code
        String back = WalletServices.approveTrustLogin(toAlipay.get().getData().getQueryParameter("url"), ALIPAY_USER);
        assertNotNull("not a page the server handed out", back);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(back)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("the app does not take the return link", target);
        assertEquals(AlipayLoginProcessActivity.class.getName(), target.activityInfo.name);

        AlipayLoginProcessActivity process = driver.open(AlipayLoginProcessActivity.class, link);
        assertTrue("no bank login", driver.idleUntil(() -> loggedIn.get() != null && process.isFinishing()));
        assertEquals("Li Lei", loggedIn.get().extendMap.get("name"));
        assertEquals(WalletServices.bankToken(ALIPAY_USER), LoginHelper.getToken(app));
        assertNotNull(LoginHelper.getToken(app));

        // the same code again: refused, the server's reason shown, no new session
        loggedIn.set(null);
        String token = LoginHelper.getToken(app);
        AlipayLoginProcessActivity again = driver.open(AlipayLoginProcessActivity.class, link);
        assertTrue("no refusal shown", driver.idleUntil(
                () -> "支付宝授权已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()) && again.isFinishing()));
        assertNull(loggedIn.get());
        assertEquals(token, LoginHelper.getToken(app));
    }
}
