package com.alibaba.android.rimet.biz.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.media.MediaFloatingView;
import com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import cn.alrebex.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.CardServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A start whose splash opens the home of a logged-in user shows the "continue studying"
 * media float with the article the server marks for it in the preload channel, and the progress
 * kept for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadFloatingTest {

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

    // Splash -> home fires PreloadFloatingTrigger: the preload channel's continue_selected video in the media float
    @Test
    public void splashToHomeShowsContinueStudyingFloat() {
        ShadowSettings.setCanDrawOverlays(true);
        // the preload channel of the online setting (preload_floating_config's default)
        CardServices.publishVideo(1294, "v0122a", "接着看的课程", "https://v.example.test/122/a.mp4", 120000);
        CardServices.putField(1294, "v0122a", "extension", continueMark(true));
        CardServices.publishVideo(1294, "v0122b", "最新的课程", "https://v.example.test/122/b.mp4", 90000);
        CardServices.putField(1294, "v0122b", "extension", continueMark(false));
        LwpServer.addUser("13500000122", "secret1", "Resume");
        assertNotNull("not logged in", driver.logInToHome("13500000122", "secret1"));
        // what the player kept of that video in an earlier run
        Services.get(IVideoProgressManager.class).saveProgress("v0122a", 30000);

        // the next start: the splash opens the home of the logged-in user
        AppDriver.controller(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        Intent home = driver.waitForActivity(HomeActivity.class);
        assertNotNull("the splash did not open the home", home);
        driver.open(HomeActivity.class, home);

        MediaFloatingView[] card = new MediaFloatingView[1];
        // the article the server marks continue_selected, not the newest; 30000 kept of 120000: 25%
        String progress = RuntimeEnvironment.getApplication().getString(R.string.st_record_media_progress, 25);
        assertTrue("no continue-studying float", driver.idleUntil(() -> (card[0] = floatView()) != null
                && text(card[0], "接着看的课程") && text(card[0], progress)));
        assertFalse(text(card[0], "最新的课程"));
        // only the start through the splash asked for the channel, not the log-in's home
        assertEquals(1, CardServices.itemRequests().size());
        assertEquals("1294", CardServices.itemRequests().get(0).get("channelId"));
    }

    private static Map<String, Object> continueMark(boolean selected) {
        Map<String, Object> extension = new LinkedHashMap<>();
        extension.put("continue_scene", 1);
        extension.put("continue_selected", selected);
        return extension;
    }

    /** The media float in any window, shown, or null. */
    private static MediaFloatingView floatView() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            MediaFloatingView found = find(v);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static MediaFloatingView find(View v) {
        if (v instanceof MediaFloatingView) {
            return (MediaFloatingView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MediaFloatingView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean text(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (text(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
