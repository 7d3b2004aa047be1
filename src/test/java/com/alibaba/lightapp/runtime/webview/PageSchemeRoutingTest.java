package com.alibaba.lightapp.runtime.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A link that is no web page is routed by the container's SchemeHelper: tel: opens the
 * dialer with the number filled in (not a call), another app's scheme opens that app, and a scheme
 * on the server's h5_schema_config_v2 blacklist opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSchemeRoutingTest {

    private AppDriver driver;
    private HomeActivity home;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed config with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // tel:, external-app and blacklisted schemes handed to the web container
    @Test
    public void nonWebLinksGoToDialerOrOtherAppsUnlessBlacklisted() throws Exception {
        AguaServices.publish("h5_schema_config_v2", "schema_black_list", Collections.singletonList("blockedapp"));
        LwpServer.addUser("13800004016", "secret1", "Sche");
        home = driver.logInToHome("13800004016", "secret1");
        assertNotNull("not logged in", home);
        installApp("tel:057188157858", "com.example.dialer", "com.example.dialer.DialActivity");
        installApp("shopapp://item?id=7", "com.example.shop", "com.example.shop.ItemActivity");
        installApp("blockedapp://pay?amount=1", "com.example.blocked", "com.example.blocked.PayActivity");

        Intent dial = openLink("tel:057188157858", true);
        assertNotNull("the dialer was not opened", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188157858", String.valueOf(dial.getData()));
        assertEquals("com.example.dialer.DialActivity", dial.getComponent().getClassName());

        Intent shop = openLink("shopapp://item?id=7", true);
        assertNotNull("the other app was not opened", shop);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("shopapp://item?id=7", String.valueOf(shop.getData()));

        // the container takes the blacklist from the config it watches
        assertTrue("the scheme config did not arrive: " + AguaEntry.getInstance().getValue("h5_schema_config_v2", ""),
                driver.idleUntil(() -> String.valueOf(AguaEntry.getInstance().getValue("h5_schema_config_v2", ""))
                        .contains("blockedapp")));
        assertNull("a blacklisted scheme was opened", openLink("blockedapp://pay?amount=1", false));
    }

    /** A phone app that opens the given link. */
    private static void installApp(String link, String pkg, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    /** Hands the link to the web container as other modules do; what it started instead of a page. */
    private Intent openLink(String link, boolean handedOff) {
        Bundle extras = new Bundle();
        extras.putString("url", link);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web container was not opened for " + link, web);
        // as the system does, a screen that finishes while it is created is not resumed
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        CommonWebViewActivity page = AppDriver.controller(CommonWebViewActivity.class, web).create().get();
        driver.idleUntil(() -> handedOff == page.isFinishing());
        assertEquals("the container handed off " + link, handedOff, page.isFinishing());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent started;
        while ((started = app.getNextStartedActivity()) != null) {
            if (started.getComponent() == null
                    || !CommonWebViewActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
