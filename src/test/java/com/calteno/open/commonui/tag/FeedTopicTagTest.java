/*
 * Publishes a news channel with one circle post that names a topic, logs a user in, opens the news
 * tab and waits until the post's "#topic#" text is visible. It then checks that the card request
 * asked for that channel with method "new" and that the tag is a single ClickableSpan covering
 * exactly the topic text. Clicking the tag must open a Window2Activity whose navigation bridge
 * carries the topic's URL.
 */
package com.calteno.open.commonui.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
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
 * A news channel's page loads its cards from the feed server; a circle post names a topic, which
 * the tag widget shows as a tappable "#topic#" tag that opens the topic's page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTopicTagTest {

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

    // A served post's topic shows as a tag in the channel's card; tapping it opens the topic page
    @Test
    public void channelPostShowsTopicTagThatOpensTopic() {
        // One channel, id 9790, on tab 0; the post is published under the same id, so the
        // channel's card request finds it.
        FeedServices.publishChannels(0, new long[]{9790}, new String[]{"圈子九十"});
        String text = "今天聊聊 #读书九十# 的心得";
        CardServices.publishPost(9790, "p9790", text, "读书九十", "t9790", "https://topic.test/t9790");
        LwpServer.addUser("13500000090", "secret1", "Tag");
        HomeActivity home = driver.logInToHome("13500000090", "secret1");
        assertNotNull("not logged in", home);

        // Executing pending transactions attaches the news tab's fragment now rather than on a
        // later pass of the main loop.
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        // A one-slot array lets the idleUntil lambda hand back the TextView it found, since a
        // lambda cannot assign a local variable.
        TextView[] shown = new TextView[1];
        assertTrue("the post did not show in the channel", driver.idleUntil(() -> {
            ArrayList<View> found = new ArrayList<>();
            home.getWindow().getDecorView().findViewsWithText(found, "#读书九十#", View.FIND_VIEWS_WITH_TEXT);
            // Only a visible first match counts; otherwise the slot stays null and idleUntil keeps
            // waiting.
            shown[0] = found.isEmpty() || !found.get(0).isShown() ? null : (TextView) found.get(0);
            return shown[0] != null;
        }));
        List<Map<String, String>> asked = CardServices.itemRequests();
        assertEquals("9790", asked.get(0).get("channelId"));
        assertEquals("new", asked.get(0).get("method"));

        Spanned tagged = (Spanned) shown[0].getText();
        // The tag is located by its offset in the published text, so the shown text must keep the
        // same offsets. "今天聊聊 " is five characters, so at is 5 and the span must run from 5 to 11.
        int at = text.indexOf("#读书九十#");
        ClickableSpan[] tags = tagged.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals("the topic is not a tag", 1, tags.length);
        assertEquals(at, tagged.getSpanStart(tags[0]));
        assertEquals(at + "#读书九十#".length(), tagged.getSpanEnd(tags[0]));
        // onClick is called directly with the TextView, so no touch events are needed.
        tags[0].onClick(shown[0]);

        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("tapping the tag opened no page", opened);
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(opened.getExtras());
        assertNotNull(bridge);
        // startsWith lets extra query parameters added on the way to the page still pass.
        assertTrue(String.valueOf(bridge.data()),
                ((STWebHandler.WebConfig) bridge.data()).url.startsWith("https://topic.test/t9790"));
    }
}
