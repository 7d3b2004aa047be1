/*
 * Opens the sign-in screen with nobody logged in, then routes through the navigator to the
 * no-login web page, passing a url and a title as extras. The page is opened from the Intent that
 * routing produced. findWebView searches the wv_privacy view and its descendants for a WebView,
 * and the test waits until that view reports the given url.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Before anyone logs in, the app's web page without log-in (no_login_webview.html, as the
 * log-in tips open it with a link) loads the given page in its web view.
 */
@RunWith(RobolectricTestRunner.class)
public class NoLoginWebViewTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // no_login_webview.html with a url -> the page is loaded, nobody logged in
    @Test
    public void pageLoadsWithoutLogIn() {
        SignUpWithPwdActivity start = driver.openSignIn();
        assertNotNull("the start screen did not open", start);
        String link = "https://h5.app.example/help/login.html";
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(start).to("https://qr.app.example/no_login_webview.html",
                intent -> intent.putExtra("url", link).putExtra("title", "Help"));
        Intent opened = driver.waitForActivity(NoLoginWebViewActivity.class);
        assertNotNull("the page did not open", opened);
        NoLoginWebViewActivity page = driver.open(NoLoginWebViewActivity.class, opened);
        // wv_privacy may be a WebView itself or a container holding one, and findWebView accepts
        // either.
        WebView web = findWebView(page.findViewById(com.alibaba.android.user.R.id.wv_privacy));
        assertNotNull("no web view", web);
        // The current url goes into the failure message so a failed run shows what was loaded
        // instead, or null if nothing was.
        assertTrue("the page was not loaded: " + web.getUrl(), driver.idleUntil(() -> link.equals(web.getUrl())));
    }

    /**
     * Depth-first search. It returns the view itself when it is a WebView, and otherwise the first
     * WebView found among its children in child order. It gives null for a null view or when the
     * tree holds no WebView.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
