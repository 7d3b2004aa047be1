package com.alibaba.android.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.fragment.DingSearchHomeFragment;
import com.alibaba.android.search.fragment.DingSearchResultCategoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import unnamed.R;

/**
 * The ding search (nothing in the tree opens it: opened by class) starts on its home page;
 * a typed keyword is searched by sender and by text in the local full-text engine, a host that is
 * not shipped and finds nothing, so the page says that no ding holds the keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class DingSearchTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void keywordWithoutHitsSaysSo() {
        LwpServer.addUser("13800000681", "secret1", "Dee");
        HomeActivity home = driver.logInToHome("13800000681", "secret1");
        assertNotNull("not logged in", home);

        DingSearchActivity page = driver.open(DingSearchActivity.class, new Intent(home, DingSearchActivity.class));
        assertTrue("no home page", page.fragmentStack.getLast() instanceof DingSearchHomeFragment);
        page.searchView.setQuery("budget", false);
        assertTrue("no result page", driver.idleUntil(() -> page.fragmentStack.getLast() instanceof DingSearchResultCategoryFragment));
        String tip = page.getString(R.string.dt_search_ding_result_empty_prefix) + "budget"
                + page.getString(R.string.dt_search_ding_result_empty_suffix);
        assertTrue("no empty tip", driver.idleUntil(() -> page.findViewById(R.id.tv_search_result_empty_tip) != null
                && tip.equals(String.valueOf(((TextView) page.findViewById(R.id.tv_search_result_empty_tip)).getText()))));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_search_empty).getVisibility());
    }
}
