/*
 * Checks the news tab of the search page before anything is typed. The test publishes three top
 * words, two topics and one lone "other" word on the server, then logs in and opens the search
 * page on the news tab. It waits until every top word and topic shows and checks that the lone
 * word does not. It also asserts that the page asked the server at least once. The texts helper
 * gathers the non-empty strings of visible TextViews under the page's root view.
 */
package com.alibaba.android.search.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;
import standin.server.SearchMiddlePageServices;
import standin.server.ShellServices;

/**
 * Before anything is typed, the news tab of the search page shows the search words and
 * topics the operators published on the server (SearchMiddlePage/operationHotWord), trimmed by
 * the page's rules: three top words are kept, a lone "other" word is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddlePageHotWordsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is placed in the security store before any test code logs in.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void publishedWordsShowBeforeTyping() {
        // Publishing happens before log-in, so the words are already on the server when the page
        // first asks for them.
        SearchMiddlePageServices.publish(SearchMiddlePageServices.TOP, "t1", "spring fair", "");
        SearchMiddlePageServices.publish(SearchMiddlePageServices.TOP, "t2", "river walk", "");
        SearchMiddlePageServices.publish(SearchMiddlePageServices.TOP, "t3", "night market", "");
        SearchMiddlePageServices.publish(SearchMiddlePageServices.TOPIC, "s1", "city parks", "");
        SearchMiddlePageServices.publish(SearchMiddlePageServices.TOPIC, "s2", "old bridges", "");
        // A single word of the "other" kind is dropped by the page, and the test asserts that it
        // never shows.
        SearchMiddlePageServices.publish(SearchMiddlePageServices.OTHER, "o1", "lone word", "");
        LwpServer.addUser("13500000663", "secret1", "Mo");
        HomeActivity home = driver.logInToHome("13500000663", "secret1");
        assertNotNull("not logged in", home);
        // With query_type=1 the search page opens on the news tab, the same choice NewsSearchTest
        // waits for.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search?query_type=1"), null);
        Intent intent = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page was not opened", intent);
        GlobalSearchActivity page = driver.open(GlobalSearchActivity.class, intent);
        // Texts are read from the whole window, so both word sections are found wherever they sit
        // in the layout.
        View root = page.getWindow().getDecorView();

        // The words arrive from the server after the page opens, so the test keeps idling until
        // all five show.
        assertTrue("the published words are not shown: " + texts(root), driver.idleUntil(() -> {
            List<String> shown = texts(root);
            return shown.contains("spring fair") && shown.contains("river walk") && shown.contains("night market")
                    && shown.contains("city parks") && shown.contains("old bridges");
        }));
        // Checked once the five are shown, at a point where the lone word would already have
        // appeared if it were kept.
        assertFalse(texts(root).contains("lone word"));
        // Confirms the words came from a server request rather than some other source.
        assertTrue(SearchMiddlePageServices.asked() > 0);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view's whole subtree is skipped, so hidden sections add nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Only attached children are walked, so adapter rows that are not laid out are not read.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
