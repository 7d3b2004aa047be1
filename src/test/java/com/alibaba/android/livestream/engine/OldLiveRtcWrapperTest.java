/*
 * Checks the old live RTC wrapper that LiveStreamingManager hands out. A listener records the join
 * and leave callbacks in order. The test mutes the microphone and checks the engine singleton,
 * then joins a channel that fails. The first callback must be "join failed", and the wrapper must
 * not report being in a live. tearDown destroys the manager's live stream before stopping the
 * driver.
 */
package com.alibaba.android.livestream.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.livestream.alirtc.api.AliRtcLiveStream;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamUserInfo;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamListener;
import com.alibaba.android.rimet.start.AppDriver;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcRemoteUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The old live RTC wrapper (AliRtcLiveStreamImpl, made by the V2 LiveStreamingManager) over the
 * old RTC engine, a host: its stand-in takes the settings and fails every join, which the wrapper
 * must hand to its live listener as a failed join.
 */
@RunWith(RobolectricTestRunner.class)
public class OldLiveRtcWrapperTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LiveStreamingManager.destroyLiveStream();
        driver.stop();
    }

    // Old live RTC wrapper (join, microphone)
    @Test
    public void joinFailureReachesTheLiveListener() {
        Application app = RuntimeEnvironment.getApplication();
        AliRtcLiveStream live = LiveStreamingManager.getLiveStreamInstance(app);
        // getLiveStreamInstance can return null, so the test stops here with a message instead of
        // failing later with a null pointer.
        assertNotNull("no live stream on an ARM device", live);
        // Callbacks are appended in the order they arrive, so index 0 is the first answer.
        final List<String> heard = new ArrayList<>();
        live.setLiveStreamListener(new LiveStreamListener() {
            public void onJoinLiveSuccess(AliRtcLiveStream s) { heard.add("joined"); }
            public void onJoinLiveFailure(AliRtcLiveStream s) { heard.add("join failed"); }
            public void onLeaveLiveSuccess(AliRtcLiveStream s) { heard.add("left"); }
            public void onLeaveLiveFailure(AliRtcLiveStream s) { heard.add("leave failed"); }
            // The wheat and remote-display callbacks are left empty, so they add nothing to heard.
            public void onLeaveWheat(AliRtcLiveStream s, String userId) { }
            public void onKickOffWheat(AliRtcLiveStream s) { }
            public void updateRemoteDisplay(AliRtcRemoteUserInfo u, AliRtcEngine.AliRtcVideoCanvas a,
                    AliRtcEngine.AliRtcVideoCanvas b) { }
        });

        live.setEnableMic(false);
        // The wrapper's mute is checked on the AliRtcEngine instance for the same application.
        assertTrue("the microphone was not muted", AliRtcEngine.getInstance(app).isLocalMicMuted());

        AliRtcLiveStreamUserInfo user = new AliRtcLiveStreamUserInfo();
        user.setChannelId("live-4548");
        user.setUserId("4548");
        user.setToken("t4548");
        live.joinLive(user);
        // Waits for any callback at all, then checks below that it was the failure.
        assertTrue("the join's answer did not come", driver.idleUntil(() -> !heard.isEmpty()));
        assertEquals("join failed", heard.get(0));
        // A failed join must leave the wrapper out of any live.
        assertFalse("in a live after a failed join", live.isInLive());
    }
}
