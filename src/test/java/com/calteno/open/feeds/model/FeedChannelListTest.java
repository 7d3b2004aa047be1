/*
 * Publishes three channels for tab 0, logs a user in and opens the news tab. It then checks, in
 * order, the channel request the server received, the rows stored in the feeds database and the
 * channel names shown in the window. Stored rows are polled through readStored, which runs the DAO
 * query on a separate thread and joins it.
 */
package com.calteno.open.feeds.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.database.dao.ChannelListDao;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The news tab asks the feed server for its channel list; the signed answer is stored in
 * the feeds database and the channels show as the tab's channel bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedChannelListTest {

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

    // Served channel list reaches the feeds DB and the news tab's channel bar
    @Test
    public void newsTabFetchesStoresAndShowsChannels() {
        List<String> names = Arrays.asList("要闻九三", "科技九三", "文化九三");
        // Ids 9301 to 9303 line up with the names by index, and the loop below relies on this: row
        // i must have id 9301 + i and name names.get(i).
        FeedServices.publishChannels(0, new long[]{9301, 9302, 9303}, names.toArray(new String[0]));
        LwpServer.addUser("13500000093", "secret1", "Feng");
        HomeActivity home = driver.logInToHome("13500000093", "secret1");
        assertNotNull("not logged in", home);

        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the news tab asked for no channel list",
                driver.idleUntil(() -> !FeedServices.channelRequests().isEmpty()));
        Map<String, String> asked = FeedServices.channelRequests().get(0);
        // A first fetch must send tab "0" and version "0", compared as strings because the
        // recorded request is a string map.
        assertEquals("0", asked.get("tab"));
        assertEquals("0", asked.get("version"));

        // The idleUntil lambda keeps the last list it read here and waits until the count matches,
        // not just until some row exists.
        List<ChannelItem>[] stored = new List[1];
        assertTrue("the channels were not stored", driver.idleUntil(() -> {
            stored[0] = readStored();
            return stored[0] != null && stored[0].size() == names.size();
        }));
        for (int i = 0; i < names.size(); i++) {
            assertEquals(9301 + i, stored[0].get(i).getId());
            assertEquals(names.get(i), stored[0].get(i).getName());
        }
        for (String name : names) {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            // Each name's first match must be visible; a name found only in a hidden view fails.
            assertTrue("channel " + name + " not shown", !found.isEmpty() && found.get(0).isShown());
        }
    }

    /** The news tab's stored channels, read the way the app reads them (off the main thread). */
    private static List<ChannelItem> readStored() {
        List<ChannelItem>[] read = new List[1];
        Thread t = new Thread(() -> read[0] = new ChannelListDao("st_feeds_0").queryChannelList());
        t.start();
        // join blocks until the query finishes, so read[0] is set before it is returned. If
        // interrupted, the flag is restored and null may come back, which the caller treats as not
        // yet stored.
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return read[0];
    }
}
