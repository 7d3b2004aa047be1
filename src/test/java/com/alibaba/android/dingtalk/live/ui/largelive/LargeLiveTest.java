package com.alibaba.android.dingtalk.live.ui.largelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import unnamed.LivePlayerHandlerRegistry;

/**
 * The large live screen (opened by class with the live page's address: nothing in the tree
 * opens it) shows the live page and plays the stream the page asks for. The player is a media
 * engine (a host): its stand-in has no engine and reports an error, and the screen
 * shows its play button again and the controls' error state.
 */
@RunWith(RobolectricTestRunner.class)
public class LargeLiveTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Watch a large live: the page loads, its stream goes to the player, the engine's error shows
    @Test
    public void playsTheStreamThePageAsksFor() {
        LwpServer.addUser("13900004201", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004201", "secret1");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(home, LargeLiveActivity.class).setData(Uri.parse("https://live.app.example/room?liveUuid=42"));
        LargeLiveActivity page = driver.open(LargeLiveActivity.class, intent);
        assertTrue("the live page is not shown", page.rootLayout.getChildCount() == 1 && page.rootLayout.getChildAt(0) instanceof DWPenetrateFrameLayout);
        assertSame("the page's player calls do not reach the screen", page, LivePlayerHandlerRegistry.getInstance().handler);

        page.openLiveStream("https://live.app.example/42.flv", 1, 0, 0, 0, 0, null, 2, null);
        TaoLiveVideoView video = page.videoView;
        assertNotNull("no player", video);
        assertEquals("https://live.app.example/42.flv", video.getVideoPath());
        page.startPlayback();
        assertTrue("the engine's error is not shown", driver.idleUntil(() -> page.playButton.getVisibility() == View.VISIBLE
                && page.progressBar.getVisibility() == View.GONE));
        TextView controls = video.findViewById(unnamed.R.id.video_controller_layout);
        assertEquals(page.getString(unnamed.R.string.dt_lv_view_playback), controls.getText().toString());
    }
}
