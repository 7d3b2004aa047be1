/*
 * Logs a user in, opens the half-screen web activity directly with a "url" extra, and checks that
 * the web view in its window loaded exactly that URL. The test polls through the driver until a
 * WebView exists somewhere in the activity's view tree and has loaded something, because the view
 * and its load can arrive after the activity is created. The find helper does that tree search.
 * setUp stores the signing key before any login, and tearDown stops the driver after each test.
 */
package com.alibaba.android.uc.service.web.halfscreen.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The half-screen web page (STCommonHsWebActivity: nothing in this copy opens it, so it is
 * opened by class with its "url" extra) loads the page in its web view over the screen below.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfScreenFeedsPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver per test keeps app state from one test out of the next.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The key must be in the security guard before logInToHome runs, so the login's signed
        // exchanges can use it.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the driver from setUp is always stopped.
        driver.stop();
    }

    // half-screen web page for a url -> its web view loads that url
    @Test
    public void halfScreenPageLoadsItsUrl() {
        // The user must exist on the server before the login below can succeed.
        LwpServer.addUser("13500000741", "secret1", "Reader");
        // logInToHome yields null when no home screen is reached, which the assert reports as a
        // failed login.
        HomeActivity home = driver.logInToHome("13500000741", "secret1");
        assertNotNull("not logged in", home);

        String url = "https://live.mainportal.example/program741.html";
        // The intent is built from the home activity, so the page opens above the home screen as
        // it would in the app.
        STCommonHsWebActivity page = driver.open(STCommonHsWebActivity.class,
                new Intent(home, STCommonHsWebActivity.class).putExtra("url", url));
        // A one-element array lets the lambda below store the found view, since lambdas can only
        // capture effectively final locals.
        WebView[] web = new WebView[1];
        // The view is searched again on every poll because it may be added after the page starts;
        // getLastLoadedUrl stays null until a load has been issued.
        assertTrue("the page was not loaded", driver.idleUntil(() ->
                (web[0] = find(page.getWindow().getDecorView(), WebView.class)) != null
                        && shadowOf(web[0]).getLastLoadedUrl() != null));
        // web[0] holds the view found in the poll that passed.
        assertEquals(url, shadowOf(web[0]).getLastLoadedUrl());
    }

    /**
     * Depth-first, pre-order search that returns the root itself if it matches, otherwise the
     * first match among its descendants in child order, or null if none exists.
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
