/*
 * Drives the app from login to the news tab, where a live card for a room starting one hour later
 * shows its booking bar. The test then has the server push a room status of 2 for that room to the
 * logged-in user, and checks that the bar goes while the card's title stays. Before each test,
 * setUp builds a new AppDriver and stores the signing key from ShellServices. After each test,
 * tearDown stops the driver, so no app state carries over between tests.
 */
package com.alibaba.android.uc.business.liveroom.lwp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LiveBookingServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The feed's card of a live show that has not started offers booking; when the server
 * pushes that the show has ended (its room status on biz/xuexi_live_status), the live-status
 * service hands it to the card, which drops its booking bar.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStatusPushTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Runs before the test logs in, so the key from ShellServices is already stored when the
        // session starts.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Live card in preview -> status push "ended" -> the booking bar goes
    @Test
    public void endPushDropsBooking() {
        FeedServices.publishChannels(0, new long[]{74001}, new String[]{"要闻四〇"});
        // 3_600_000 ms is one hour, so the room's start lies in the future and the card is built
        // in its not-started state, the one that offers booking.
        long start = System.currentTimeMillis() + 3_600_000L;
        CardServices.publishLive(74001, "l7401", "清晨讲座四〇", "room7401", start);
        // The returned user id is the target of the status push below.
        long me = LwpServer.addUser("13500000740", "secret1", "Lia");
        HomeActivity home = driver.logInToHome("13500000740", "secret1");
        assertNotNull("not logged in", home);

        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        // Runs the tab's fragment commit now rather than on a later loop pass, so the feed is
        // attached before the polling starts.
        home.getSupportFragmentManager().executePendingTransactions();
        // Read from the app's resources, so the search matches whatever text the card renders.
        String book = home.getString(R.string.st_live_room_reservation);
        assertTrue("the live card's booking bar did not show", driver.idleUntil(() -> shown(home, book)));

        // pushRoomStatus returns how many connections received the push, so 0 would mean the
        // logged-in session was not reached. The same start time is sent again.
        assertTrue("no connection got the push",
                LiveBookingServices.pushRoomStatus(me, "room7401", 2, start) > 0);
        assertTrue("the booking bar stayed", driver.idleUntil(() -> !shown(home, book)));
        // The title must still show, which tells a dropped bar apart from a dropped card.
        assertTrue("the card went", shown(home, "清晨讲座四〇"));
    }

    /**
     * findViewsWithText matches case-insensitively on contained text. A match counts only as an
     * on-screen TextView that has been laid out with a width above 0.
     */
    private static boolean shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && v.isShown() && v.getWidth() > 0) {
                return true;
            }
        }
        return false;
    }
}
