/*
 * Opens the global search page through its URL, submits a keyword from the search field, destroys
 * that page, opens the page again and expects the keyword among the visible texts. The first page
 * is built with a controller so the test can end its lifecycle by hand; the second is opened
 * through the driver. TabPresenter.getInstance() serves as shared state: the test waits for it to
 * exist, for the news tab to be selected and for the keyword it records.
 */
package com.alibaba.android.search.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.presenter.TabPresenter;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A keyword the user searches on the global search page is kept in the search history, which the
 * page lists (history records) the next time the user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The same signing key registration AiEntryTest makes, done before login.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A searched keyword is kept in the history and listed when the search page opens again
    @Test
    public void searchedKeywordIsListedInTheHistoryNextTime() {
        LwpServer.addUser("13500000675", "secret1", "Hu");
        HomeActivity home = driver.logInToHome("13500000675", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search?query_type=1"), null);
        Intent intent = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page was not opened", intent);
        // A controller is used rather than driver.open so this instance can be paused, stopped and
        // destroyed by the test later.
        ActivityController<GlobalSearchActivity> first = AppDriver.controller(GlobalSearchActivity.class, intent).setup();
        GlobalSearchActivity page = first.get();
        // TabPresenter exists only after the page has set up its tabs, and every later check goes
        // through it.
        assertTrue("the search tabs were not set up", driver.idleUntil(() -> TabPresenter.getInstance() != null));
        View root = page.getWindow().getDecorView();
        // The keyword must not be on screen before it is searched, so the final check can only
        // pass through the history.
        assertFalse(texts(root).contains("harvest moon"));

        // Waits until the news tab is the selected one before typing.
        assertTrue("the news tab was not shown", driver.idleUntil(
                () -> TabPresenter.getInstance().getCurrentSelectedTab() == SearchGroupType.NEWS));
        page.getSearchEditText().setText("harvest moon");
        // setText only fills the field; this editor action, as the keyboard's search key would
        // send it, is what submits the search.
        page.getSearchEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The presenter's keyword changing shows that the submit went through.
        assertTrue("the keyword was not searched", driver.idleUntil(
                () -> "harvest moon".equals(TabPresenter.getInstance().getKeyword())));
        // the user leaves the search page
        first.pause().stop().destroy();

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search?query_type=1"), null);
        Intent again = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page was not opened again", again);
        // A new instance built from a new intent, so the keyword can only reach the screen from
        // history kept past the first instance's destroy.
        GlobalSearchActivity second = driver.open(GlobalSearchActivity.class, again);
        View shown = second.getWindow().getDecorView();
        // Polled because the history list fills in after the page is shown.
        assertTrue("the history does not list the keyword: " + texts(shown),
                driver.idleUntil(() -> texts(shown).contains("harvest moon")));
    }

    /** The texts the screen shows. */
    private static List<String> texts(View v) {
        // Invisible views and their children are skipped, and empty TextViews add nothing, so the
        // list holds visible non-empty text in pre-order.
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
