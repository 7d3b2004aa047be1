package com.alibaba.android.dingtalkbase.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * The app's audio focus arbitration between its players: while a call holds the focus a
 * voice message does not play (the user is told why); once the call ends it plays, holding both
 * the app's and the system's focus; a call coming in takes the focus and the voice pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioFocusTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A call's focus blocks a voice message, then takes the focus from it and pauses it
    @Test
    public void callFocusBlocksThenPausesVoice() throws IOException {
        LwpServer.addUser("13500000086", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500000086", "secret1");
        assertNotNull("not logged in", home);
        // the device's media player knows the clip: one minute long
        DataSource.setFileDescriptorTransform((fd, offset) -> "voice@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        File clip = new File(app.getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[256]);
        }

        final List<String> events = new ArrayList<>();
        VoicePlayer player = VoicePlayer.getInstance();
        player.addVoicePlayerListener(new VoicePlayer.VoicePlayerListener() {
            public void onComplete(Object id) { events.add("complete " + id); }
            public void onError(Object id, int code) { events.add("error " + id); }
            public void onPause(Object id) { events.add("pause " + id); }
            public void onProgress(Object id, int position, int duration) { }
            public void onResume(Object id) { events.add("resume " + id); }
            public void onStart(Object id) { events.add("start " + id); }
            public void onStop(Object id) { events.add("stop " + id); }
        });

        // a call holds the focus: the voice message does not play
        AudioFocusManager focus = AudioFocusManager.getInstance();
        final List<String> callLost = new ArrayList<>();
        AudioFocusManager.AudioFocusLoseListener call = new AudioFocusManager.AudioFocusLoseListener() {
            public void onAutoLost(AudioFocusManager.AudioFocusInfo info) { }
            public void onLose(AudioFocusManager.AudioFocusInfo info) { callLost.add(info.getName()); }
        };
        assertTrue(focus.requestAudioFocus(new AudioFocusManager.AudioFocusInfo("voip",
                AudioFocusManager.TYPE_NORMAL, AudioFocusManager.PRIORITY_VOIP, call)));
        player.start("msg-1", clip.getAbsolutePath());
        driver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Audio in focues", ShadowToast.getTextOfLatestToast());
        assertEquals(VoicePlayer.STATUS_STOPED, player.getPlayStatus());
        assertTrue(events.isEmpty());

        // the call ends: it plays, holding the app's and the system's focus
        focus.releaseAudioFocus("voip", AudioFocusManager.TYPE_NORMAL);
        player.start("msg-1", clip.getAbsolutePath());
        // the player gets going
        long started = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() > started + 500);
        assertEquals(VoicePlayer.STATUS_PLAYING, player.getPlayStatus());
        assertEquals("start msg-1", events.get(0));
        assertEquals("VoicePlayer", focus.getCurrentAudioFocusInfo(AudioFocusManager.TYPE_NORMAL).getName());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull("the system's focus was not asked for", shadowOf(audio).getLastAudioFocusRequest());

        // a call comes in and takes the focus: the voice pauses
        assertTrue(focus.requestAudioFocus(new AudioFocusManager.AudioFocusInfo("voip",
                AudioFocusManager.TYPE_NORMAL, AudioFocusManager.PRIORITY_VOIP, call)));
        assertTrue("the voice did not pause", driver.idleUntil(() -> events.contains("pause msg-1")));
        assertEquals(VoicePlayer.STATUS_PAUSED, player.getPlayStatus());
        assertEquals("voip", focus.getCurrentAudioFocusInfo(AudioFocusManager.TYPE_NORMAL).getName());
        // the paused voice cannot resume over the call
        player.resume();
        assertEquals(VoicePlayer.STATUS_PAUSED, player.getPlayStatus());
        assertTrue(callLost.isEmpty());
    }
}
