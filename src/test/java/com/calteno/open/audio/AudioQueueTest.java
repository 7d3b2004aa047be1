package com.calteno.open.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;

/**
 * The audio SDK the feeds module sets up at start plays a queue: an album's "play all"
 * hands it the album's tracks, it plays the first, goes on to the next when one ends, and stops
 * after the last.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioQueueTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // as on a device: unbinding a service does not call the connection's onServiceDisconnected
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Queue and play audio items
    @Test
    public void queuePlaysInOrder() {
        LwpServer.addUser("13900000792", "secret1", "Listener");
        assertNotNull("not logged in", driver.logInToHome("13900000792", "secret1"));
        assertTrue("the audio SDK was not set up", driver.idleUntil(() -> AudioSdkConfig.getInstance() != null));

        ISTAudioPlayer player = Services.get(ISTAudioService.class).getPlayer(Business.MUSIC);
        List<String> started = new ArrayList<>();
        List<String> completed = new ArrayList<>();
        player.registerStateListener(new PlayStateListenerAdapter() {
            @Override
            public void onStart(PlayItem item) {
                started.add(item.name);
            }

            @Override
            public void onComplete(PlayItem item) {
                completed.add(item.name);
            }
        });
        List<PlayItem> album = Arrays.asList(track("t1", "Morning"), track("t2", "Noon"), track("t3", "Night"));
        player.play(new PlayItemWrapper.Builder().setPlayItemList(new ArrayList<>(album)).setPlayItem(album.get(0)).build());

        assertTrue("the queue did not play through: " + started + " " + completed,
                driver.idleUntil(() -> completed.contains("Night")));
        assertEquals(Arrays.asList("Morning", "Noon", "Night"), started);
        assertEquals(Arrays.asList("Morning", "Noon", "Night"), completed);
        // the last track ended the queue: nothing plays on
        driver.idleUntil(() -> false);
        assertEquals(3, started.size());
        assertEquals(com.calteno.open.audio.core.State.COMPLETED, player.getState());
    }

    private static PlayItem track(String id, String name) {
        PlayItem item = new PlayItem();
        item.itemId = id;
        item.name = name;
        // tracks of 2 s each kept on the device (the player engine's stand-in reads local media's length)
        item.url = RuntimeEnvironment.getApplication().getFilesDir() + "/audio/" + id + ".mp3";
        ShadowMediaMetadataRetriever.addMetadata(item.url, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        item.playType = PlayType.REPLAY;
        item.business = Business.MUSIC;
        return item;
    }
}
