/*
 * Drives the live-booking flow end to end. The services publish one channel with a live show
 * starting an hour from now, and a user logs in through AppDriver. The test taps the booking
 * button on the news tab, then polls with driver.idleUntil until LiveBookingServices holds the
 * booking and the button shows the booked text. It also checks that a booking dialog is showing. A
 * second tap must empty the user's bookings and bring back the original text. laidOut finds the
 * button by its exact text from the app's resources.
 */
package com.alibaba.android.uc.business.feeds.liveSubscribe;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LiveBookingServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A live show that has not started shows in the news feed as a live card with a booking
 * button; booking it books the user on the server, the button says so and the booking dialog
 * shows; tapping it again cancels the booking on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBookingTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test gets its own driver.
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

    // Feed live card in preview -> book (server holds it, button "booked") -> cancel
    @Test
    public void liveCardBooksAndCancels() {
        FeedServices.publishChannels(0, new long[]{73901}, new String[]{"要闻三九"});
        // A start time 3,600,000 ms (one hour) ahead keeps the show unstarted while the test runs.
        CardServices.publishLive(73901, "l7391", "晚间音乐会三九", "room7391", System.currentTimeMillis() + 3_600_000L);
        // The returned user id is the key later passed to LiveBookingServices.booked.
        long me = LwpServer.addUser("13500000739", "secret1", "Liv");
        HomeActivity home = driver.logInToHome("13500000739", "secret1");
        assertNotNull("not logged in", home);

        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // Both button texts are read from the app's string resources, so the lookups match
        // whatever the card renders.
        String book = home.getString(R.string.st_live_room_reservation);
        String booked = home.getString(R.string.st_live_room_had_reservation);
        assertTrue("the live card's booking button did not show", driver.idleUntil(() -> laidOut(home, book) != null));

        // The button is looked up again here, because idleUntil only reports that a match exists.
        laidOut(home, book).performClick();
        assertTrue("not booked on the server", driver.idleUntil(() -> LiveBookingServices.booked(me).contains("room7391")));
        assertTrue("the button does not show the booking", driver.idleUntil(() -> laidOut(home, booked) != null));

        assertTrue("no booking dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));

        // the user looks at the booking, then taps the button again (past its tap throttle)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Looks the button up by its booked text, which the earlier wait already confirmed.
        laidOut(home, booked).performClick();
        // Waits on the server state first, then on the button going back to the booking text.
        assertTrue("still booked on the server", driver.idleUntil(() -> LiveBookingServices.booked(me).isEmpty()));
        assertTrue(driver.idleUntil(() -> laidOut(home, book) != null));
        // Compared against an empty list so that any leftover room id appears in the failure
        // message.
        assertEquals(Collections.emptyList(), LiveBookingServices.booked(me));
    }

    /**
     * Returns the first shown, laid-out TextView whose full text equals text, or null.
     * findViewsWithText matches substrings, so contentEquals rules out longer labels that contain
     * the text. getWidth() > 0 skips views that have not been laid out yet.
     */
    private static TextView laidOut(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && v.isShown() && v.getWidth() > 0 && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }
}
