package com.calteno.open.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.ugc.UgcPlayerActivity;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;
import standin.server.PlayerServices;
import standin.server.ShellServices;

/**
 * A web page asks the app (JS-API internal.feeds.playCommonVideo) to play a video; the
 * video page opens with the video engine (VideoView on the ApsaraVideo core), which first gets a
 * signed play URL for it from the server's play-authorisation service and plays that URL through
 * to the end; a tap on the ended video plays it again. The native player core is the host
 * stand-in: it decodes nothing and, knowing no duration for a network video, ends it at once.
 * Play-URL auth: the signed URL comes through the app's AuthServiceImpl (getYpsUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEngineTest {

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

    // Page asks to play -> signed play URL from the server -> played to the end -> tap replays
    @Test
    public void pageVideoPlaysSignedUrl() throws Exception {
        long uid = LwpServer.addUser("13600000911", "secret1", "Vera");
        HomeActivity home = driver.logInToHome("13600000911", "secret1");
        assertNotNull("not logged in", home);

        String video = "https://v.example.test/ugc/clip.mp4";
        ActionRequest request = new ActionRequest();
        request.service = "internal.feeds";
        request.action = "playCommonVideo";
        request.url = "https://h5.example.test/page.html";
        request.args = new JSONObject().put("url", video);
        assertEquals(ActionResponse.Status.OK, new Feeds().playCommonVideo(request).getStatus());
        Intent intent = driver.waitForActivity(UgcPlayerActivity.class);
        assertNotNull("the video page did not open", intent);
        UgcPlayerActivity page = driver.open(UgcPlayerActivity.class, intent);

        AbstractMediaPlayer player = find(page.getWindow().getDecorView(), AbstractMediaPlayer.class);
        assertNotNull("no player on the page", player);
        assertTrue("not played through: " + state(player), driver.idleUntil(() -> state(player) == PlayerStateData.PlayStatus.Completed));
        List<String> issued = PlayerServices.issuedTo(uid);
        assertEquals(1, issued.size());
        assertTrue(issued.get(0), issued.get(0).startsWith(video + "?auth_key="));
        assertTrue(PlayerServices.isAuthorised(issued.get(0)));
        assertEquals(issued.get(0), player.getVideoUrl());

        // a tap on the ended video plays it again
        List<IState> seen = new ArrayList<>();
        player.getStateManager().registerListener(PlayerStateData.PlayStatus.class, (type, from, to) -> seen.add(to));
        View anchor = find(page.getWindow().getDecorView(), UgcPlayerActivity.VideoAnchor.class);
        tap(anchor);
        assertTrue("no replay: " + seen, driver.idleUntil(() -> seen.contains(PlayerStateData.PlayStatus.Completed)));
        assertTrue(seen.toString(), seen.indexOf(PlayerStateData.PlayStatus.Playing) >= 0
                && seen.indexOf(PlayerStateData.PlayStatus.Playing) < seen.indexOf(PlayerStateData.PlayStatus.Completed));
        assertTrue(PlayerServices.isAuthorised(player.getVideoUrl()));
    }

    private static IState state(AbstractMediaPlayer player) {
        return player.getStateManager().getState(PlayerStateData.PlayStatus.class);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent e = MotionEvent.obtain(now, now + 50, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
