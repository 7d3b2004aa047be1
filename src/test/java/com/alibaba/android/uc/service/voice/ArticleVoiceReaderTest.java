/*
 * Checks the voice button on a news card whose article has a recording. The first tap must start
 * the voice reader on the recording, and the second tap must pause it. The test registers a
 * two-minute duration for a local audio file and publishes an article card. It attaches a voice to
 * that card, logs in and opens the news tab. It then waits for a shown VoiceReaderButton and taps
 * it twice. It checks the reader service and the button's own VoiceState after each tap. The audio
 * service is served in process in setUp, before any playback is asked for.
 */
package com.alibaba.android.uc.service.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.start.HostServices;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.VoiceReaderButton;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.calteno.open.audio.service.AudioForegroundService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A news card whose article the server has read aloud carries a voice button: a tap plays the
 * article's recording through the voice reader, a second tap pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleVoiceReaderTest {

    /**
     * One driver per test, made in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        // The driver is created before the service binding and the signing key are set up.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the audio service, which the app binds in its own process
        HostServices.serveInProcess(RuntimeEnvironment.getApplication(), AudioForegroundService.class);
        // Stores the signing key under lwp_sign_online_key before log-in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // News card -> voice button -> the article's recording plays in the voice reader; tap again -> paused
    @Test
    public void voiceButtonReadsTheArticleAloud() {
        // two minutes of the article read aloud, downloaded (the player stand-in reads local media's length)
        String voiceFile = RuntimeEnvironment.getApplication().getFilesDir() + "/voice/a747.mp3";
        // 120000 ms is two minutes, the same number as the 120 given to addVoice.
        ShadowMediaMetadataRetriever.addMetadata(voiceFile, MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        // The article card and the voice are attached to channel 74701.
        FeedServices.publishChannels(0, new long[]{74701}, new String[]{"要闻四七"});
        CardServices.publishArticle(74701, "a747", 0, 1, "听新闻的文章四七");
        // Links a recording to article a747: a page link, a language code, a label, the local file
        // and the number 120.
        CardServices.addVoice(74701, "a747", "https://news.mainportal.example/a747.html", "zh", "普通话", voiceFile, 120);
        LwpServer.addUser("13500000747", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000747", "secret1");
        assertNotNull("not logged in", home);

        // Switches to the news tab and runs the pending transaction so the feed fragment is
        // attached.
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Waits for the card to be laid out with a shown voice button. Without it, the button
        // lookup below would return null.
        assertTrue("the card has no voice button", driver.idleUntil(() -> voiceButton(home) != null));
        // The button is looked up once, and every later state check reads this same instance.
        VoiceReaderButton button = voiceButton(home);
        button.performClick();

        // The reader is looked up through Services after the tap. Both waits below read its
        // isPlaying state.
        IVoiceReaderService reader = Services.get(IVoiceReaderService.class);
        assertTrue("the article is not read aloud", driver.idleUntil(reader::isPlaying));
        // The item that is playing must be the local recording file, not the article's page link.
        assertEquals(voiceFile, AudioHelper.getCurPlayItemFromPlayer().url);
        // The card's button has to show PLAYING as well, not just the reader service.
        assertTrue("the card does not show it playing",
                driver.idleUntil(() -> button.getVoiceState() == VoiceState.PLAYING));

        button.performClick();
        // One condition checks both parts: the reader stopped and the button shows PAUSED, not
        // idle or stopped.
        assertTrue("a second tap did not pause it", driver.idleUntil(() -> !reader.isPlaying()
                && button.getVoiceState() == VoiceState.PAUSED));
    }

    /**
     * Searches the page's whole decor view again on each call, so the waits see buttons added
     * after layout.
     */
    private static VoiceReaderButton voiceButton(Activity page) {
        return find(page.getWindow().getDecorView());
    }

    /**
     * Depth-first search that checks a view before its children and returns the first shown
     * VoiceReaderButton, or null. A button that is not shown is skipped.
     */
    private static VoiceReaderButton find(View view) {
        if (view instanceof VoiceReaderButton && view.isShown()) {
            return (VoiceReaderButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                VoiceReaderButton found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
