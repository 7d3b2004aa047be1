/*
 * Publishes one channel for tab indexes 0 to 3 and a station group with two stations for that
 * channel, logs in and opens the radio tab. The test checks that both stations are listed, that
 * the server was asked for the channel's stations, and that the first station is named in the
 * recommend text. It then taps the second station and waits for the listening header to name it.
 * The helpers find views by contained, case-insensitive text.
 */
package com.alibaba.android.uc.business.radio.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcVideoServices;

/**
 * The radio tab's radio channel lists the station groups the server holds for it; tapping a
 * station plays it (the status header names it).
 */
@RunWith(RobolectricTestRunner.class)
public class RadioChannelTest {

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

    // Radio tab -> the radio channel's station groups from the server; tap a station to play it
    @Test
    public void radioTabListsStations() {
        // The same channel is published for each of the four tab indexes, so it is served
        // whichever index the radio tab loads.
        for (int tab = 0; tab < 4; tab++) {
            FeedServices.publishChannels(tab, new long[]{100004}, new String[]{"电台四八"});
        }
        // The three arrays line up by position: station ids, station names and a subtitle for each
        // station.
        UcVideoServices.publishStationGroup(100004, "g748", "新闻台四八", new String[]{"s7481", "s7482"},
                new String[]{"中国之声四八", "经济之声四八"}, new String[]{"新闻综合", "财经"});
        LwpServer.addUser("13500000748", "secret1", "Radio");
        HomeActivity home = driver.logInToHome("13500000748", "secret1");
        assertNotNull("not logged in", home);

        // The TAB_WORK button is the one that opens the radio tab here.
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_WORK).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the stations did not show", driver.idleUntil(() -> shown(home, "中国之声四八")));
        assertTrue(shown(home, "经济之声四八"));
        // The first station request carries the channel id, 100004.
        assertEquals(Long.valueOf(100004), UcVideoServices.stationRequests().get(0));
        Context app = RuntimeEnvironment.getApplication();
        // The recommend text is the format resource filled with the first station's name.
        assertTrue("no station recommended", shown(home, app.getString(R.string.st_feeds_media_broadcast_recommend, "中国之声四八")));

        // the user taps a station: the status header says it is now playing
        clickable(home, "经济之声四八").performClick();
        // The expected header is the listening format resource filled with the tapped station's
        // name.
        String listening = app.getString(R.string.st_feeds_media_broadcast_listening, "经济之声四八");
        assertTrue("the tapped station is not playing", driver.idleUntil(() -> shown(home, listening)));
    }

    /**
     * For each text match, climbs from the match up to the root and returns the first view with a
     * click listener, so a tap reaches the row even when the text view itself is not clickable.
     * The loop tests the match's own isShown, not the ancestor's, so a hidden match is skipped
     * whole. If nothing is found it throws an AssertionError.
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
     * A match counts only if it and its ancestors are visible.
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
