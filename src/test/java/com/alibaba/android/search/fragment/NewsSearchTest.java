/*
 * Checks that a keyword searched on the news tab loads the news results page in the search page's
 * web view. The test logs in, opens the search page by URL on the news tab, and waits until the
 * tab presenter reports NEWS selected. It then types the keyword and sends the IME search action.
 * Next it waits for a shown WebView whose last loaded URL starts with https. Finally it checks
 * that URL's path and its query and termType parameters; `find` returns the first view of the
 * requested type in a depth-first walk.
 */
package com.alibaba.android.search.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.presenter.TabPresenter;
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
 * On the news tab of the search page, a keyword the user searches opens the news results page for
 * that keyword in the page's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before the test logs in.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A keyword searched on the news tab loads the news results page for it
    @Test
    public void searchedKeywordLoadsTheNewsResults() {
        LwpServer.addUser("13500000671", "secret1", "Nu");
        HomeActivity home = driver.logInToHome("13500000671", "secret1");
        assertNotNull("not logged in", home);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search?query_type=1"), null);
        Intent intent = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page was not opened", intent);
        GlobalSearchActivity page = driver.open(GlobalSearchActivity.class, intent);
        // TabPresenter is read as a singleton that can still be null while the page starts, hence
        // the null check before asking for its tab.
        assertTrue("the news tab was not shown", driver.idleUntil(() -> TabPresenter.getInstance() != null
                && TabPresenter.getInstance().getCurrentSelectedTab() == SearchGroupType.NEWS));
        View root = page.getWindow().getDecorView();

        page.getSearchEditText().setText("harvest moon");
        // Typing alone does not submit; the editor's search action is what starts the news search.
        page.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A one-slot array lets the waiting lambda hand the found WebView back to the asserts that
        // follow.
        WebView[] results = new WebView[1];
        assertTrue("the news results were not loaded", driver.idleUntil(() -> {
            results[0] = find(root, WebView.class);
            // The last loaded URL comes from Robolectric's shadow of the WebView. Requiring an
            // https prefix keeps the wait going through any load that is not the results page.
            return results[0] != null && results[0].isShown() && shadowOf(results[0]).getLastLoadedUrl() != null
                    && shadowOf(results[0]).getLastLoadedUrl().startsWith("https://");
        }));
        Uri loaded = Uri.parse(shadowOf(results[0]).getLastLoadedUrl());
        assertEquals("/search/online/v2/search.html", loaded.getPath());
        // getQueryParameter decodes the value, so the space in "harvest moon" comes back as typed.
        assertEquals("harvest moon", loaded.getQueryParameter("query"));
        // termType is expected as "1" for this keyword search.
        assertEquals("1", loaded.getQueryParameter("termType"));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts as a match, so passing a WebView returns it unchanged.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing of the type exists under root; the caller keeps waiting in that case.
        return null;
    }
}
