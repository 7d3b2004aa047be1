package com.alibaba.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.rimet.biz.AboutActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The About page, opened by its link, shows the app's version; "check update"
 * asks the server (AppGray, a signed answer) and says the app is up to date while the server
 * publishes this version, and offers the newer release in the update dialog once one is published.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aboutPageChecksForUpdate() {
        long uid = LwpServer.addUser("13500000000", "secret1", "Eve");
        String current = UpdateUtils.getCurrentVersion(app);
        ShellServices.clientRuns(uid, current);
        ShellServices.publishVersion(current, "App " + current, "This release", "https://download.example/app.apk", 1024, "0123456789abcdef0123456789abcdef", false);
        HomeActivity home = driver.logInToHome("13500000000", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/about.html"), null);
        Intent opened = driver.waitForActivity(AboutActivity.class);
        assertNotNull("the About page did not open", opened);
        AboutActivity about = driver.open(AboutActivity.class, opened);
        assertEquals(current, ((TextView) about.findViewById(R.id.tv_app_ver)).getText().toString());

        about.findViewById(R.id.setting_check_new_version).performClick();
        assertTrue("no answer to the update check", driver.idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(app.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());

        ShellServices.publishVersion("2.72.0", "App 2.72.0", "Faster chats", "https://download.example/app-2.72.0.apk", 2048, "fedcba9876543210fedcba9876543210", false);
        about.findViewById(R.id.setting_check_new_version).performClick();
        assertTrue("no update dialog", driver.idleUntil(() -> shownOffer() != null));
        assertEquals("App 2.72.0", ((TextView) shownOffer().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Faster chats", ((TextView) shownOffer().findViewById(R.id.tv_message)).getText().toString());
    }

    /** The update dialog on screen: the one with a title and notes. */
    private static Dialog shownOffer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_title) != null) {
                return d;
            }
        }
        return null;
    }
}
