/*
 * Seeds tab 0 with two channels that each hold one article card, logs in and switches to the news
 * tab. The test waits for the first channel's card and checks that the first item request asked
 * for that channel. It then taps the second channel's label and keeps drawing the window to a
 * bitmap while it waits, until the second card shows. Finally it checks that the last item request
 * names the second channel.
 */
package com.alibaba.android.uc.business.feeds.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The news tab shows the cards the feed server holds for its default channel; tapping another
 * channel in the channel bar switches the page to that channel's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsChannelTest {

    /**
     * Created per test and stopped in tearDown.
     */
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

    // The module booted at the start (UcFeedTask) gives the home tabs their feeds;
    // news tab -> the default channel's served cards; tap another channel -> its cards
    @Test
    public void newsTabShowsCardsAndSwitchesChannel() {
        // 70701 is listed first; the test expects it to be the channel the news tab loads first.
        FeedServices.publishChannels(0, new long[]{70701, 70702}, new String[]{"要闻零七", "科技零八"});
        CardServices.publishArticle(70701, "a7071", 0, 1, "春风吹绿了江南岸零七");
        CardServices.publishArticle(70702, "a7081", 0, 1, "新的芯片发布了零八");
        LwpServer.addUser("13500000707", "secret1", "News");
        HomeActivity home = driver.logInToHome("13500000707", "secret1");
        assertNotNull("not logged in", home);

        // Pending fragment transactions are run at once so the news fragment is attached before
        // the wait.
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the default channel's card did not show", driver.idleUntil(() -> shown(home, "春风吹绿了江南岸零七")));
        // The first item request the server saw must be for the first channel.
        assertEquals("70701", CardServices.itemRequests().get(0).get("channelId"));

        // the pager slides to the tapped channel frame by frame, as the screen draws it
        clickable(home, "科技零八").performClick();
        // One 1080 by 1920 canvas is reused for every frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        assertTrue("the other channel's card did not show", driver.idleUntil(() -> {
            // Each poll draws one frame before looking for the card.
            home.getWindow().getDecorView().draw(frame);
            return shown(home, "新的芯片发布了零八");
        }));
        List<Map<String, String>> asked = CardServices.itemRequests();
        // Only the latest request is checked, since earlier ones include the first channel's.
        assertEquals("70702", asked.get(asked.size() - 1).get("channelId"));
    }

    /**
     * Climbs from each shown text match to its nearest ancestor, itself included, with a click
     * listener. Fails when no shown match has one.
     */
    private static View clickable(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; v.isShown() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p;
                }
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /**
     * True when any view in the page whose text contains the string is shown.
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
