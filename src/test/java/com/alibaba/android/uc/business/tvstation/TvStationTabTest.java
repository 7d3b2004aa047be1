/*
 * Registers TV channel 10038 for every home tab index it sets and a station group with two
 * stations in that channel. It then logs in, switches the home screen to the video tab, and checks
 * that both station names show and that the first station request was for channel 10038. It also
 * checks that the first station's name sits inside the player cover widget. shown asks only for a
 * visible match, while inPlayer also walks each match's ancestors looking for STTvCoverWidget.
 */
package com.alibaba.android.uc.business.tvstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcVideoServices;

/**
 * The TV station tab lists the TV channel's stations the server holds, with the first one in the
 * tab's player.
 */
@RunWith(RobolectricTestRunner.class)
public class TvStationTabTest {

    /**
     * Built fresh in setUp and stopped in tearDown; all idle waits go through it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Puts the ShellServices key in the security guard under lwp_sign_online_key before
        // log-in, so the app signs with the key the server classes provide.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // TV station tab -> the TV channel's station grid from the server, the first station in the player
    @Test
    public void tvTabListsStations() {
        // Publishes the same single channel for tab indexes 0 to 3, so whichever of these indexes
        // the video tab reads gives channel 10038.
        for (int tab = 0; tab < 4; tab++) {
            FeedServices.publishChannels(tab, new long[]{10038}, new String[]{"电视四九"});
        }
        // The three arrays pair by position; the first entry is the station the player is expected
        // to hold.
        UcVideoServices.publishStationGroup(10038, "g749", "央视四九", new String[]{"s7491", "s7492"},
                new String[]{"综合频道四九", "新闻频道四九"}, new String[]{"CCTV-1", "CCTV-13"});
        LwpServer.addUser("13500000749", "secret1", "Tv");
        HomeActivity home = driver.logInToHome("13500000749", "secret1");
        assertNotNull("not logged in", home);

        home.getTabAdapter().getButton(HomeTabAdapter.TAB_VIDEO).performClick();
        // Runs the fragment switch from the tab click at once, so the tab's fragment exists before
        // the idle wait starts.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the stations did not show", driver.idleUntil(() -> shown(home, "综合频道四九")));
        assertTrue(shown(home, "新闻频道四九"));
        // The station request list holds channel ids as Long, hence the boxed expected value.
        assertEquals(Long.valueOf(10038), UcVideoServices.stationRequests().get(0));
        assertTrue("the player does not hold the first station", inPlayer(home, "综合频道四九"));
    }

    /** Whether the tab's player cover shows the text. */
    private static boolean inPlayer(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Starts at the match and steps to its parent until the parent is not a View. The
            // condition tests v.isShown() on the match itself, so a hidden match is skipped
            // without walking.
            for (View p = v; v.isShown() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p instanceof com.alibaba.android.uc.business.tvstation.widget.STTvCoverWidget) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any view whose text contains the string is shown; the match is a case-insensitive
     * substring.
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
