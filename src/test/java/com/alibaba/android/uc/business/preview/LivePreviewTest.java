/*
 * Allows one stream host on the server, logs in and follows a live preview link whose playurl
 * names a stream on that host. The test then waits for a visible PreviewLiveWindow holding a
 * visible STLivePlayerWidget. It delivers a second playurl to the open page through onNewIntent
 * and waits for a player to be shown again. find searches the page's view tree by type.
 */
package com.alibaba.android.uc.business.preview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.feeds.channel.widget.live.STLivePlayerWidget;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.FeedsJobServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A live preview link of a stream whose host the server allows opens the preview page with the
 * live player on it (the player engine is a host: it plays nothing here).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {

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

    // Live preview link of an allowed host -> the preview page with its live player
    @Test
    public void allowedStreamOpensThePreview() {
        // The stream URL below uses this host, so the server's check lets the preview through.
        FeedsJobServices.allowPreviewHost("live.mainportal.example");
        LwpServer.addUser("13500000738", "secret1", "Viewer");
        HomeActivity home = driver.logInToHome("13500000738", "secret1");
        assertNotNull("not logged in", home);

        String stream = "https://live.mainportal.example/room738.m3u8";
        // Uri.encode escapes the stream's scheme separator and slashes, so the whole URL arrives
        // as the single playurl value.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/live_preview?playurl=" + Uri.encode(stream)), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the preview page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        // Both the preview window and its player must be visible, so a preview page without a
        // player fails.
        assertTrue("the preview has no live player", driver.idleUntil(() ->
                find(page.getWindow().getDecorView(), PreviewLiveWindow.class) != null
                        && find(page.getWindow().getDecorView(), STLivePlayerWidget.class) != null));

        // a second live link delivered to the open preview -> it keeps its live player
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page,
                new Intent(opened).putExtra("playurl", "https://live.mainportal.example/room739.m3u8"));
        // Only the player is checked again, and by polling, because the new intent may rebuild it.
        assertTrue("the preview lost its live player", driver.idleUntil(() ->
                find(page.getWindow().getDecorView(), STLivePlayerWidget.class) != null));
    }

    /**
     * A depth-first, parent-before-children search that returns the first visible view of the
     * type. isShown also requires the view's ancestors to be visible. A hidden match is skipped,
     * but its children are still searched.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
