/*
 * Publishes a template with two channel tabs and one post per channel, logs in, and opens the
 * template page from its link. It checks that the served title, both tab labels and the first
 * tab's card show, and that the template and item requests named the template and the first
 * channel. Clicking the second tab must then show that tab's card, with the latest item request
 * naming its channel. find returns the exact-text TextView to click, while shown accepts any
 * visible view whose text contains the string.
 */
package com.alibaba.android.uc.business.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.CardServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcMediaServices;

/**
 * A template page link opens the native template page: its frame (title and channel tabs) comes from the feed server and its first tab lists that channel's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePageTest {

    /**
     * Built fresh in setUp and stopped in tearDown; all launch waits and idle waits go through it.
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

    // Template page link -> served title, tabs and the first tab's cards
    @Test
    public void templateLinkShowsServedPage() {
        // Tab labels pair with channel ids by position: the first label goes with 71601 and the
        // second with 71602.
        UcMediaServices.publishTemplate("tpl716", "班级一六", "三年二班", new String[]{"通知一六", "作业一六"},
                new long[]{71601, 71602});
        // Each channel gets its own post, so each tab has a distinct card to wait for.
        CardServices.publishPost(71601, "p71601", "明天春游一六", "无", "t0", "https://topic.test/t0");
        CardServices.publishPost(71602, "p71602", "周五交作业一六", "无", "t0", "https://topic.test/t0");
        LwpServer.addUser("13500000716", "secret1", "Tpl");
        HomeActivity home = driver.logInToHome("13500000716", "secret1");
        assertNotNull("not logged in", home);

        // No card intent is passed; the article_id parameter alone names the template.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/template_native_page?article_id=tpl716"), null);
        Intent opened = driver.waitForActivity(STFeedsTemplateActivity.class);
        assertNotNull("the template page did not open", opened);
        STFeedsTemplateActivity page = driver.open(STFeedsTemplateActivity.class, opened);
        assertTrue("the page title did not show", driver.idleUntil(() -> shown(page, "班级一六")));
        // Read without waiting, since the title showing means the template request has already
        // been answered.
        assertEquals("tpl716", UcMediaServices.templateRequests().get(0));
        assertTrue(shown(page, "通知一六"));
        assertTrue(shown(page, "作业一六"));
        assertTrue("the tab's cards did not show", driver.idleUntil(() -> shown(page, "明天春游一六")));
        // The first item request names the first tab's channel.
        assertEquals("71601", CardServices.itemRequests().get(0).get("channelId"));

        // the second tab lists its own channel's cards
        find(page, "作业一六").performClick();
        assertTrue("the second tab's cards did not show", driver.idleUntil(() -> shown(page, "周五交作业一六")));
        // Reads the newest item request, since earlier entries in the list belong to the first
        // tab.
        assertEquals("71602", CardServices.itemRequests().get(CardServices.itemRequests().size() - 1).get("channelId"));
    }

    /**
     * contentEquals demands the whole text, so a longer text that merely contains the label is
     * skipped, even though FIND_VIEWS_WITH_TEXT returns it. Visibility is not checked, and an
     * AssertionError is thrown when no TextView matches.
     */
    private static View find(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * True if any view whose text contains the string is shown, meaning it and every ancestor are
     * visible.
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
