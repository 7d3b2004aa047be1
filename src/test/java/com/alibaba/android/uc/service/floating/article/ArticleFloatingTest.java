/*
 * Runs the path from the news tab to the floating read-later bubble on a 360x800dp screen. It
 * seeds one channel with one article card and that article's info, logs in, opens the news tab and
 * taps the card. On the opened article page it sends a bridge call through the web view's chrome
 * client, as the page's script would. It then waits for the app to request that article's info and
 * for the title bar's more button, opens the share panel, taps its float item and waits for the
 * bubble in any window. find, clickable and shown search view trees by class or text.
 */
package com.alibaba.android.uc.service.floating.article;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.lightapp.runtime.WebViewWrapper;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;

import standin.server.CardServices;
import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An article opened from the news feed goes to the floating read-later bubble from its
 * share panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ArticleFloatingTest {

    /**
     * Used as the card's url, as the share info's url and as the page URL of the prompt; its id
     * query names the same article id, a7711, that the card uses.
     */
    private static final String ARTICLE = "https://www.main-site.example/a7711.html?id=a7711&study_style_id=feeds_pure";

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Stores the signing key from ShellServices under lwp_sign_online_key before the test logs
        // in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // News card -> article page -> more -> "float" -> the article's floating bubble
    @Test
    public void articleGoesToTheFloatingBubble() throws Exception {
        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // Channel 77101 is the key that the CardServices calls below use to publish the card and
        // its fields.
        FeedServices.publishChannels(0, new long[]{77101}, new String[]{"要闻七一"});
        CardServices.publishArticle(77101, "a7711", 0, 1, "稍后再读的文章七一");
        CardServices.putField(77101, "a7711", "url", ARTICLE);
        CardServices.putField(77101, "a7711", "share_enable", true);
        // articleRequests records the app's request for this info, and the wait after the bridge
        // call checks that record.
        FeedMoreServices.publishArticleInfo("a7711", "稍后再读的文章七一", "https://www.main-site.example/a7711.html?id=a7711");
        LwpServer.addUser("13500000771", "secret1", "Reader");
        HomeActivity home = driver.logInToHome("13500000771", "secret1");
        assertNotNull("not logged in", home);
        home.getTabAdapter().getButton(HomeTabAdapter.TAB_NEWS).performClick();
        // Applies the tab's pending fragment transaction at once, so the wait for the card starts
        // with the news fragment in place.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue("the card did not show", driver.idleUntil(() -> shown(home.getWindow().getDecorView(), "稍后再读的文章七一")));
        // clickable climbs from the title's text view to the nearest view with a click listener,
        // which takes the tap.
        clickable(home.getWindow().getDecorView(), "稍后再读的文章七一").performClick();

        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the article page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        // the article's page script tells the app which article it shows, as the page does once loaded
        WebViewWrapper web = find(page.getWindow().getDecorView(), WebViewWrapper.class);
        assertNotNull("no web view on the article page", web);
        // The core view is cast to the platform WebView so Robolectric's shadow can return the
        // chrome client the app set on it.
        android.webkit.WebView core = (android.webkit.WebView) web.getCoreView();
        JSONObject image = new JSONObject().put("url", "https://www.main-site.example/a7711.jpg");
        JSONObject article = new JSONObject().put("id", "a7711").put("title", "稍后再读的文章七一").put("item_type", 0)
                .put("url", ARTICLE).put("share_enable", true)
                .put("share_info", new JSONObject().put("title", "稍后再读的文章七一").put("desc", "一篇留到稍后读的文章")
                        .put("url", ARTICLE).put("image", image));
        // jsonArgs carries the article as a JSON string rather than a nested object, and
        // callbackId names the reply the bridge would send back.
        JSONObject call = new JSONObject().put("interface", "WebViewJavascriptBridge").put("api", "callHandler")
                .put("args", new JSONObject().put("api", "internal.feeds.syncArticleItem")
                        .put("jsonArgs", article.toString()).put("callbackId", "cb_article_1"));
        // Calls onJsPrompt with nuva:exec as the message and the call's JSON as the default value,
        // with no prompt result object.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, ARTICLE, "nuva:exec", call.toString(), null);
        // once the page's article is taken, the title bar asks the server for its info
        assertTrue("the page's article was not taken", driver.idleUntil(() -> FeedMoreServices.articleRequests().contains("a7711")));
        // The button has to exist and be shown; a view that is present but hidden keeps the wait
        // going.
        assertTrue("no more button", driver.idleUntil(() -> page.findViewById(ViewIdUtils.TITLE_BAR_MORE) != null
                && page.findViewById(ViewIdUtils.TITLE_BAR_MORE).isShown()));
        page.findViewById(ViewIdUtils.TITLE_BAR_MORE).performClick();
        // The label is read from the share module's resources, so the match follows whatever text
        // the panel uses.
        String toFloat = page.getString(com.alibaba.dingtalk.share.R.string.study_share_to_float);
        assertTrue("the share panel offers no float", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), toFloat)));
        // Taken once the wait has seen it showing with the float label.
        Dialog panel = ShadowDialog.getLatestDialog();
        // the panel's items ignore taps in its first moments
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clickable(panel.getWindow().getDecorView(), toFloat).performClick();

        // bubble looks through every window's root, so the bubble is found even outside the
        // activity's window.
        assertTrue("no floating bubble", driver.idleUntil(() -> bubble() != null));
    }

    /** The article's floating bubble in any window, shown, or null. */
    private static ArticleFloatingView bubble() {
        // These are the roots of the windows added through the window manager; the first one
        // holding a shown ArticleFloatingView is returned.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            ArticleFloatingView found = find(v, ArticleFloatingView.class);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order: returns the first match cast to type, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Walks up from each match toward the root, but only while the match itself is shown,
            // and returns the first view with a click listener, which may be the match itself. For
            // example, a title TextView inside a card layout that has a listener yields that
            // layout. Hidden matches are skipped, and an AssertionError follows when nothing
            // qualifies.
            for (View p = v; v.isShown() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p;
                }
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /**
     * True if any view whose text contains the given text, ignoring case, is shown, with it and
     * all its ancestors visible.
     */
    private static boolean shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
