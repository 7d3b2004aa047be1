/*
 * Seeds a playlist page, registers a partner app on the server and logs in. The test then builds
 * the link the partner's SDK would make, including a token derived from an MD5 digest. The link
 * goes through XuexiSchemeTransferActivity, then BokuiActivity, then Window2Activity, and each hop
 * is captured with waitForActivity and built with driver.open. The test ends when the page title
 * shows, and it requires that the server recorded exactly one caller check, for the partner's app
 * id.
 */
package com.alibaba.android.uc.business.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import standin.server.FeedMoreServices;
import standin.server.FeedsJobServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A partner app opens a feeds page by link, with the short-lived ability token its SDK makes: the
 * app checks the caller with the server and, the caller being a registered app, opens the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A registered partner app's link with its ability token -> checked with the server -> the page opens
    @Test
    public void registeredPartnerOpensAFeedsPage() throws Exception {
        FeedMoreServices.publishPlayList(new String[]{"a7040"}, "pl704", "合作方书单零四", "推荐阅读",
                new long[]{70401}, new String[]{"第一部分零四"});
        FeedMoreServices.publishPlayListItem(70401, "a7041", 0, 1, "第一篇零四");
        // The app id, package identifier and signature registered here must match the link's
        // appId, identifier and signature parameters.
        FeedsJobServices.registerPartnerApp("partner704", "com.partner.reader", "SIG704", "合作阅读");
        LwpServer.addUser("13500000704", "secret1", "Reader");
        HomeActivity home = driver.logInToHome("13500000704", "secret1");
        assertNotNull("not logged in", home);

        // the partner's SDK: a token of the app id, the time and the package identifier
        String time = "20261216120000";
        // The digest input is the app id, package identifier and time joined with underscores,
        // plus a fixed suffix.
        String md5 = md5("partner704_com.partner.reader_" + time + "_xuexisdkroute");
        // The 32-character hex digest is split at 10. The token is its first 10 characters, then
        // the Base64 text, then its last 22 characters. NO_WRAP keeps line breaks out of the
        // Base64 part.
        String token = md5.substring(0, 10)
                + Base64.encodeToString(("route|" + time + "|704").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                + md5.substring(10);
        // appendQueryParameter encodes each value, so Base64's '+', '/' and '=' reach the app
        // unchanged.
        Uri link = Uri.parse("dtxuexi://appclient/page/play_list").buildUpon()
                .appendQueryParameter("articleId", "a7040")
                .appendQueryParameter("appId", "partner704")
                .appendQueryParameter("identifier", "com.partner.reader")
                .appendQueryParameter("signature", "SIG704")
                .appendQueryParameter("ability_type", token)
                .build();
        // ACTION_VIEW with CATEGORY_BROWSABLE delivers the link the way an outside link arrives.
        driver.open(XuexiSchemeTransferActivity.class, new Intent(Intent.ACTION_VIEW, link)
                .addCategory(Intent.CATEGORY_BROWSABLE));
        Intent routed = driver.waitForActivity(BokuiActivity.class);
        assertNotNull("the link was not handed to the router", routed);
        driver.open(BokuiActivity.class, routed);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the partner's page did not show", driver.idleUntil(() -> shown(page, "合作方书单零四")));
        // A list of exactly one id means the caller was checked once, under the app id from the
        // link.
        assertEquals("the caller was not checked with the server", Arrays.asList("partner704"),
                FeedsJobServices.partnerChecks());
    }

    private static String md5(String text) throws Exception {
        // BigInteger(1, digest) reads the bytes as a positive number. %032x pads it with leading
        // zeros to 32 hex digits, which the split at 10 relies on.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * A match counts only if it and its ancestors are visible.
     */
    private static boolean shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
