/*
 * Runs an end-to-end Robolectric test of a news channel with a date header. CardServices publishes
 * one channel, two articles timed a day apart and a two-day calendar, and a user logs in through
 * AppDriver. The test opens the news tab, taps the earlier day and waits until only that day's
 * article shows. It then checks that the last item request sent that day's midnight as
 * select_time. setUp and tearDown start and stop one driver per test, and the day and shown
 * helpers find views by text under the activity's decor view.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar;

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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.server.CardServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A channel with a date header: picking a day in the header reloads the channel with that day's
 * articles from the feed server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CalendarCardTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test runs against its own driver.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Stores ShellServices.signingKey() under the extra-data name lwp_sign_online_key before
        // any login happens.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Channel with the date header -> tap the earlier day -> the channel shows that day's articles only
    @Test
    public void pickingADayReloadsTheChannelForIt() {
        // Sets midnight today in the default time zone. The calendar days are published as
        // midnight timestamps, so select_time is compared against day1 exactly.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long day2 = today.getTimeInMillis();
        // Sets day1 to 24 × 3600 × 1000 = 86,400,000 ms before day2.
        long day1 = day2 - 24L * 3600 * 1000;
        FeedServices.publishChannels(0, new long[]{71101}, new String[]{"日历一一"});
        CardServices.publishArticle(71101, "a7111", 0, 1, "昨天的新闻一一");
        // Each article's publish_time is 9:00 on its day, which is the day's midnight plus
        // 32,400,000 ms, well inside that day.
        CardServices.putField(71101, "a7111", "publish_time", String.valueOf(day1 + 9 * 3600 * 1000));
        CardServices.publishArticle(71101, "a7112", 0, 1, "今天的新闻一一");
        CardServices.putField(71101, "a7112", "publish_time", String.valueOf(day2 + 9 * 3600 * 1000));
        // The header labels contain a newline. The lookups use only the second line's text, which
        // findViewsWithText matches as a substring.
        CardServices.publishCalendar(71101, "cal711", new long[]{day1, day2}, new String[]{"昨\n一一日", "今\n一二日"});
        LwpServer.addUser("13500000711", "secret1", "Reader");
        HomeActivity home = driver.logInToHome("13500000711", "secret1");
        assertNotNull("not logged in", home);

        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        // Runs the fragment transaction started by the tab click right away, so the channel
        // fragment exists before the idle wait.
        home.getSupportFragmentManager().executePendingTransactions();
        // Both articles must show before the pick, so the later absence of the second article can
        // only come from the reload.
        assertTrue("the channel did not show its date header and articles", driver.idleUntil(() ->
                shown(home, "一一日") && shown(home, "昨天的新闻一一") && shown(home, "今天的新闻一一")));

        day(home, "一一日").performClick();
        assertTrue("the channel was not reloaded for the picked day", driver.idleUntil(() ->
                shown(home, "昨天的新闻一一") && !shown(home, "今天的新闻一一")));
        List<Map<String, String>> asked = CardServices.itemRequests();
        // Only the most recent item request is checked, because earlier ones belong to the first
        // channel load.
        assertEquals(String.valueOf(day1), asked.get(asked.size() - 1).get("select_time"));
    }

    /** The header's day that shows the text. */
    private static View day(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Walks up from each match through its View ancestors to the first
            // HeaderCalendar109ListItemView. Matches that are not shown are skipped because the
            // loop tests v, not p.
            for (View p = v; v.isShown() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p instanceof HeaderCalendar109ListItemView) {
                    return p;
                }
            }
        }
        throw new AssertionError("no day shows " + text);
    }

    /**
     * Returns true when any view whose text contains text is shown, which requires that view and
     * all its ancestors to be visible.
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
