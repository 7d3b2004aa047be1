/*
 * Checks two things. First, a feeds article link opens the article page, and its web view loads
 * the exact address passed in the link. Second, WebEventListenerManager's overload that takes a
 * request reaches a registered listener exactly once. The first test logs in, navigates from a
 * link whose url parameter carries the encoded article address, and opens the activity from the
 * intent that was started. It then waits until a WebView reports a last loaded URL. The second
 * test runs alone on a new manager, with one listener counting calls.
 */
package com.alibaba.android.uc.service.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.service.web.adapter.AbsWebEventListener;
import com.alibaba.android.uc.service.web.adapter.WebEventListenerManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.uc.webview.export.WebResourceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A feeds article link (/page/study_feeds with the article's address) opens the article page,
 * whose web view loads that address.
 */
@RunWith(RobolectricTestRunner.class)
public class WebArticleTest {

    /**
     * Made per test in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key goes under lwp_sign_online_key before log-in.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Article link -> the article page loads the article's address
    @Test
    public void articleLinkOpensTheArticlePage() {
        LwpServer.addUser("13500000763", "secret1", "Reader");
        // Only the first test needs a logged-in home screen. The listener test does not use the
        // driver.
        HomeActivity home = driver.logInToHome("13500000763", "secret1");
        assertNotNull("not logged in", home);

        // an article on the app's own portal (links to other sites are checked before they open)
        String article = "https://article.mainportal.example/a7631.html?id=a7631";
        // Uri.encode escapes the article's own ? and =, so the whole address travels as the single
        // url parameter. The final equality check expects it decoded back exactly.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/study_feeds?url="
                + Uri.encode(article)), null);
        // Returns the intent that started Window2Activity, or null if none was started. That null
        // is what the next assertion catches.
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the article page did not open", opened);
        // Builds the article activity from the intent that was started, so it sees the same url
        // extra the link produced.
        Window2Activity page = driver.open(Window2Activity.class, opened);
        // A one-element array lets the lambda store the WebView it finds, since a captured local
        // must be effectively final.
        WebView[] web = new WebView[1];
        // The WebView is searched again on each evaluation until one exists and its shadow has
        // recorded a loaded URL.
        assertTrue("the article was not loaded", driver.idleUntil(() ->
                (web[0] = find(page.getWindow().getDecorView(), WebView.class)) != null
                        && shadowOf(web[0]).getLastLoadedUrl() != null));
        // Exact string match, query included, against the address before encoding.
        assertEquals(article, shadowOf(web[0]).getLastLoadedUrl());
    }

    // a link the page follows, offered through the request overload -> each listener sees it once
    @Test
    public void requestLoadReachesEachListenerOnce() {
        // A new manager, separate from any the app holds, so only the listener below is counted.
        WebEventListenerManager manager = new WebEventListenerManager();
        // The counter lives in an array so the anonymous listener can increment it.
        int[] calls = new int[1];
        manager.registerWebEventListener(new AbsWebEventListener() {
            @Override
            public void onUrlLoading(String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.uc.webview.export.WebView view, String url) {
                // Counts each call and returns true, so the manager's result can only be true if
                // this listener was asked.
                calls[0]++;
                return true;
            }
        });
        // Passes a null view and a request built from the address and a null second argument. Only
        // the request overload is exercised.
        assertTrue(manager.shouldOverrideUrlLoading(null,
                new WebResourceRequest("https://article.mainportal.example/a7631.html", null)));
        // Exactly one call. A second dispatch of the same request to this listener would fail
        // here.
        assertEquals(1, calls[0]);
    }

    /**
     * Unlike the other tests' helpers, it does not check isShown, so it can return a hidden
     * WebView. It still returns the first match in depth-first order, checking a view before its
     * children.
     */
    private static <T extends View> T find(View v, Class<T> type) {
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
}
