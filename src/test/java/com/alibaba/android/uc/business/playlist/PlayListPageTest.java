/*
 * Seeds a playlist for one article with two channels and one item in each channel, logs in, and
 * follows a playlist link for that article. The test then checks that the page shows the title and
 * both channel names, and only the first channel's item. It also checks the order of the playlist
 * requests the server recorded: the article first, then that article with its first channel's id.
 */
package com.alibaba.android.uc.business.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A playlist link opens the playlist of an article: its title and channels from the feed server,
 * and the items of its first channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListPageTest {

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

    // Playlist link (UCFeedsInterface.openFeedsWindow "play_list") -> the article's playlist: title, channels, the first channel's items
    @Test
    public void playListLinkShowsThePlayList() {
        // The playlist belongs to article a7120 and has two channels, 71201 and 71202. Each
        // channel gets one item below.
        FeedMoreServices.publishPlayList(new String[]{"a7120"}, "pl712", "名著导读一二", "经典作品讲解",
                new long[]{71201, 71202}, new String[]{"第一季一二", "第二季一二"});
        FeedMoreServices.publishPlayListItem(71201, "a7121", 0, 1, "第一集的内容一二");
        FeedMoreServices.publishPlayListItem(71202, "a7122", 0, 1, "第二季的内容一二");
        LwpServer.addUser("13500000712", "secret1", "Lister");
        HomeActivity home = driver.logInToHome("13500000712", "secret1");
        assertNotNull("not logged in", home);

        // The link only starts an activity. waitForActivity returns the captured intent, and
        // driver.open builds the page from it.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/play_list?articleId=a7120"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the playlist page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the playlist title did not show", driver.idleUntil(() -> shown(page, "名著导读一二")));
        // The first recorded request is the playlist lookup for the article id from the link.
        assertEquals("a7120", FeedMoreServices.playListRequests().get(0));
        assertTrue(shown(page, "第一季一二"));
        assertTrue(shown(page, "第二季一二"));
        assertTrue("the first channel's items did not show", driver.idleUntil(() -> shown(page, "第一集的内容一二")));
        // The second request is written as article id, a slash, then channel id, and it names the
        // first channel, 71201.
        assertEquals("a7120/71201", FeedMoreServices.playListRequests().get(1));
        // The second channel's item must not show, since only the first channel's items are
        // loaded.
        assertTrue(!shown(page, "第二季的内容一二"));
    }

    /**
     * A match, contained case-insensitively, counts only if it and its ancestors are visible.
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
