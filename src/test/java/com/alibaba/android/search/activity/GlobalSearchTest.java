package com.alibaba.android.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.presenter.TabPresenter;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.SearchServices;
import standin.server.ShellServices;

/**
 * The search link opens the global search page; the keyword the user types is searched in every
 * group at once, the news group at the news-search host (through the long connection's http
 * gateway), whose matching articles the news tab counts.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // a free port: test JVMs run side by side
        SearchServices.startNewsHost(0);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // /page/search opens global search; a typed keyword is searched, the news tab counts the host's matches
    @Test
    public void typedKeywordIsSearchedInTheNewsGroup() {
        LwpServer.addUser("13500000661", "secret1", "Lu");
        SearchServices.publishNews("Rural revival plan announced", "Daily");
        SearchServices.publishNews("Harvest festival opens", "Evening");
        SearchServices.publishNews("Revival of old crafts", "Weekly");
        HomeActivity home = driver.logInToHome("13500000661", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/search"), null);
        Intent intent = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page was not opened", intent);
        GlobalSearchActivity page = driver.open(GlobalSearchActivity.class, intent);
        assertTrue("the search tabs were not set up", driver.idleUntil(() -> TabPresenter.getInstance() != null));

        page.getSearchEditText().setText("revival");
        assertTrue("the news tab counted no results", driver.idleUntil(
                () -> TabPresenter.getInstance().getTabResultCount(SearchGroupType.NEWS) > 0));
        assertEquals(List.of("revival"), SearchServices.newsQueries());
        assertEquals(2, TabPresenter.getInstance().getTabResultCount(SearchGroupType.NEWS));
    }
}
