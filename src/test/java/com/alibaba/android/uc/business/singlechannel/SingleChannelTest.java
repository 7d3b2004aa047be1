/*
 * Seeds a home channel with its own article, plus channel info and an article for a second channel
 * that is not on the home page. After login the test follows a single-channel link for the second
 * channel and checks that the page shows that channel's name and card and not the home channel's
 * card. It also checks the server's records: the first channel-info request names the linked
 * channel, as do the channel fields of the last item request.
 */
package com.alibaba.android.uc.business.singlechannel;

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
import java.util.List;
import java.util.Map;

import standin.server.CardServices;
import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A single-channel link opens that one channel full screen: its name (the channel info the feed
 * server gives for the id) as the title, and the channel's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleChannelTest {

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

    // single-channel link -> the channel's page with its served cards
    @Test
    public void singleChannelLinkShowsTheChannel() {
        // The home feed channel and its article serve as a contrast: its card must not appear on
        // the single-channel page.
        FeedServices.publishChannels(0, new long[]{70900}, new String[]{"要闻零九"});
        // Channel info is published only for 70901, the channel the link names.
        FeedMoreServices.publishChannelInfo(70901, "单频道零九");
        CardServices.publishArticle(70900, "a7090", 0, 1, "别的频道的文章零九");
        CardServices.publishArticle(70901, "a7091", 0, 1, "只在这个频道的文章零九");
        LwpServer.addUser("13500000709", "secret1", "Single");
        HomeActivity home = driver.logInToHome("13500000709", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/single_channel?channelId=70901"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the channel page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the channel's card did not show", driver.idleUntil(() -> shown(page, "只在这个频道的文章零九")));
        assertTrue("the channel's name is not the title", shown(page, "单频道零九"));
        // The channel id reaches the server as the string "70901".
        assertEquals("70901", FeedMoreServices.channelInfoRequests().get(0));
        List<Map<String, String>> asked = CardServices.itemRequests();
        // Only the last item request is checked, because the home feed's requests for channel
        // 70900 come earlier.
        assertEquals("70901", asked.get(asked.size() - 1).get("channelId"));
        assertTrue(!shown(page, "别的频道的文章零九"));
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
