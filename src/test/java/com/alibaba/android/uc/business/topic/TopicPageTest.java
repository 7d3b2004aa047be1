/*
 * Publishes a topic that allows posts, with two tabs backed by data sources ds1 and ds2, and puts
 * one post in ds1. It opens the topic page from its link and checks the header, both tabs and the
 * first tab's post, plus the head and data-source requests the page sent. It then takes the
 * floating post button from the root view's direct children, clicks it, and reads the topic tag
 * from the editor's launch Intent. The editor activity itself is never built.
 */
package com.alibaba.android.uc.business.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.business.ugc.UgcDynamicActivity;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.tag.TagInfo;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcMediaServices;

/**
 * A topic link opens the topic aggregation page: its header and tabs come from the feed server,
 * the default tab lists the posts of its data source, and the post button opens the post editor
 * with the topic tagged.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPageTest {

    /**
     * Built fresh in setUp and stopped in tearDown; all launch and idle waits go through it.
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

    // Topic link -> topic page (header, tabs, the tab's posts); its post button opens the editor
    @Test
    public void topicLinkShowsTopicAndItsPosts() {
        // Tab names pair with data sources by position, so the first tab reads ds1.
        UcMediaServices.publishTopic("t718", "读书一八", "一起读书", new String[]{"最新一八", "最热一八"},
                new String[]{"ds1", "ds2"}, true);
        // The only post is in ds1, so seeing it shows that the default tab read the first data
        // source.
        UcMediaServices.publishPost("ds1", "p7181", "今天读完了一本书一八");
        LwpServer.addUser("13500000718", "secret1", "Topic");
        HomeActivity home = driver.logInToHome("13500000718", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/topic_page?topic_id=t718"), null);
        Intent opened = driver.waitForActivity(TopicAggregationActivity.class);
        assertNotNull("the topic page did not open", opened);
        TopicAggregationActivity page = driver.open(TopicAggregationActivity.class, opened);
        // The header shows the title wrapped in # marks, while the tag handed to the editor
        // carries the bare title.
        assertTrue("the topic title did not show", driver.idleUntil(() -> shown(page, "#读书一八#")));
        assertEquals("t718", UcMediaServices.headRequests().get(0).get("containerId"));
        assertTrue(shown(page, "一起读书"));
        assertTrue(shown(page, "最新一八"));
        assertTrue(shown(page, "最热一八"));
        assertTrue("the topic's posts did not show", driver.idleUntil(() -> shown(page, "今天读完了一本书一八")));
        // The first data-source request carries both the topic as containerId and the first tab's
        // source.
        Map<String, String> asked = UcMediaServices.sourceRequests().get(0);
        assertEquals("t718", asked.get("containerId"));
        assertEquals("ds1", asked.get("dataSourceId"));

        // the topic allows posts: its floating button opens the post editor with the topic tagged
        ViewGroup root = page.findViewById(R.id.root_view);
        // The loop keeps the last visible ImageView child, not the first, and leaves null if none
        // is shown.
        View post = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView && root.getChildAt(i).isShown()) {
                post = root.getChildAt(i);
            }
        }
        assertNotNull("no post button", post);
        post.performClick();
        // Only the launch Intent is needed, because the tag is read from its extras.
        Intent editor = driver.waitForActivity(UgcDynamicActivity.class);
        assertNotNull("the post editor did not open", editor);
        // The tag carries the topic id and its bare title, without the # marks.
        TagInfo tag = editor.getParcelableExtra("default_ref_topic_tag");
        assertEquals("t718", tag.getId());
        assertEquals("读书一八", tag.getText());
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
