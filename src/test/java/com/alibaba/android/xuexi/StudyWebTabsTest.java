package com.alibaba.android.xuexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.xuexi.news.fragment.NewsFragmentImpl;
import com.alibaba.android.xuexi.news.fragment.VideoFragmentImpl;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.PageCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import unnamed.R;

/**
 * The news and video tab pages of the study home are web tabs: each puts the app's web
 * runtime in its container and loads its channel page (pages named by URL alone; the
 * home of this version creates the feed tabs, so each tab opens in its host page, by class).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyWebTabsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The news and video web tabs load their channel pages (online environment)
    @Test
    public void webTabsLoadTheirChannelPages() {
        LwpServer.addUser("13800000120", "secret1", "Wen");
        HomeActivity home = driver.logInToHome("13800000120", "secret1");
        assertNotNull("not logged in", home);

        assertEquals("https://news.example/news/index.html#/channel", loadedUrl(null, NewsFragmentImpl.class));
        assertEquals("https://boot-source.alrebex.cn/video/index.html", loadedUrl("video", VideoFragmentImpl.class));
    }

    private String loadedUrl(String tabName, Class<? extends Fragment> type) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudyWebTabActivity.class).putExtra("tab", tabName);
        StudyWebTabActivity page = driver.open(StudyWebTabActivity.class, open);
        Fragment tab = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue("the page does not hold the tab", type.isInstance(tab));
        NuvaWebView web = PageCalls.find(tab.getView(), NuvaWebView.class);
        assertNotNull("no web view in the tab", web);
        android.webkit.WebView core = (android.webkit.WebView) web.getCoreView();
        assertTrue("the page was not loaded", driver.idleUntil(() -> shadowOf(core).getLastLoadedUrl() != null));
        return shadowOf(core).getLastLoadedUrl();
    }
}
