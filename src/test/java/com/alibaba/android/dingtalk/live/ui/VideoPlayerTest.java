/*
 * Walks a logged-in user from a group's replay list into the replay player and checks what reaches
 * the video widget. The test first seeds the server with two users, a group and one recorded live.
 * It then taps the first listed replay and reads the player's title and video path. Every wait
 * goes through driver.idleUntil, which polls a condition instead of sleeping. The find helper
 * locates widgets by class where the test holds no id for them.
 */
package com.alibaba.android.dingtalk.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.live.ui.replay.LiveReplayListActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LiveRecordServices;
import standin.server.LwpServer;

/**
 * The player is a media engine, a host: tapping a replay in the group's
 * replay list opens the replay player with the replay's title; the player is given the replay's
 * play URL from the server (signed with its play key) and started; the player stand-in has no
 * engine and reports an error, so the page shows its play button again.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Built fresh in setUp and stopped in tearDown, so each test runs against its own app session.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Play a replay up to the player host
    @Test
    public void playsTheReplayUpToThePlayer() {
        // me is Ann's user id from the server; it makes her a member of the group and the anchor
        // of the recorded live.
        long me = LwpServer.addUser("13900004311", "secret1", "Ann");
        LwpServer.addUser("13900004312", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13900004311", "secret1");
        assertNotNull("not logged in", home);
        // Bob's account creates the group with Ann as a member; the returned cid is what the
        // replay list is opened for.
        String cid = ImServices.createGroup("13900004312", "secret2", "Live group", "hello", me);
        // Records one live titled Kick-off in that group; the returned uuid is the part of the
        // play path checked below.
        String uuid = LiveRecordServices.addLive(cid, me, "Kick-off", 60_000, 3, 5);

        LiveReplayListActivity list = driver.open(LiveReplayListActivity.class,
                new Intent(home, LiveReplayListActivity.class).putExtra("cid", cid));
        // The list is found by type, and find returns the first ListView in depth-first order.
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        // The rows arrive only after the server replies, so the test waits for a laid-out row that
        // has a title view; clicking earlier would find no child at index 0.
        assertTrue("the replay is not listed", driver.idleUntil(() -> rows.getChildCount() > 0
                && rows.getChildAt(0).findViewById(unnamed.R.id.tv_title) != null));
        View row = rows.getChildAt(0);
        // Passes the row view, position 0 and its adapter id, the same arguments a real tap hands
        // to the item-click listener.
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));

        Intent playIntent = driver.waitForActivity(VideoPlayerActivity.class);
        assertNotNull("the replay player did not open", playIntent);
        VideoPlayerActivity player = driver.open(VideoPlayerActivity.class, playIntent);
        assertEquals("Kick-off", ((TextView) player.findViewById(unnamed.R.id.tv_title)).getText().toString());
        // A one-element array lets the lambda below store the found view, since a lambda can only
        // capture effectively final locals.
        TaoLiveVideoView[] video = new TaoLiveVideoView[1];
        assertTrue("no player was started", driver.idleUntil(() ->
                (video[0] = find(player.getWindow().getDecorView(), TaoLiveVideoView.class)) != null));
        // A prefix check lets the signed tail of the URL vary, and the failure message shows the
        // actual path.
        assertTrue(video[0].getVideoPath(), video[0].getVideoPath().startsWith("https://live.example/replay/" + uuid + "/index.m3u8"));
        View play = player.findViewById(unnamed.R.id.tv_play);
        assertTrue("the play button is not shown after the player's error",
                driver.idleUntil(() -> play.getVisibility() == View.VISIBLE));
    }

    /**
     * Depth-first pre-order search: returns v itself when it matches, otherwise the first match
     * among its children in child order, or null when there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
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
