/*
 * Publishes a two-track album with the new audio scheme switched off and logs a user in. It waits
 * until the client holds that switch, then follows an album link. It checks that the page that
 * opens shows the album title and both track titles. Each step polls through the driver because
 * data from the test servers arrives asynchronously.
 */
package com.alibaba.android.uc.business.audio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.AguaServices;
import standin.server.FeedsJobServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An audio album link opens the album page (the server keeps the album page rather than the
 * episode player): the album's title and its tracks from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioAlbumPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // Every test gets a fresh driver; tearDown stops it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key is stored before the test body makes its first server call.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Album link -> the album page with the served title and track list
    @Test
    public void albumLinkShowsTheAlbumAndItsTracks() {
        FeedsJobServices.publishAlbum("al743", "唐诗朗读四三", new String[]{"t7431", "t7432"},
                new String[]{"静夜思四三", "春晓四三"});
        AguaServices.publish("lark_opt_config", "enable_audio_new_scheme", false);
        LwpServer.addUser("13500000743", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000743", "secret1");
        assertNotNull("not logged in", home);
        // The default here is true, so the wait passes only after the served false has reached the
        // client, before the link is opened.
        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("lark_opt_config", "enable_audio_new_scheme", true)));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/audio_album?itemId=al743"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the album page did not open", opened);
        // Builds and shows the activity from the intent that the navigation fired.
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the album's title did not show", driver.idleUntil(() -> shown(page, "唐诗朗读四三")));
        // The first track is waited for on its own; the second belongs to the same list, so it is
        // checked at once.
        assertTrue("the album's tracks did not show", driver.idleUntil(() -> shown(page, "静夜思四三")));
        assertTrue(shown(page, "春晓四三"));
    }

    /**
     * True only if a view containing the text is actually shown; views that match but are hidden
     * do not count.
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
