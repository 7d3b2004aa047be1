package com.alibaba.dingtalk.launcherbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * E1-33: with the home screen up, an in-app web link asks the main module (MainModuleInterface,
 * implemented by the start-up's DingTalkBaseTask) for the web page; the web screen is opened with
 * the link.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageOfferTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // E1-33: the main module's nav2WebViewPage offer, reached from a web link
    @Test
    public void webLinkOpensTheWebPageThroughTheMainModule() {
        LwpServer.addUser("13800000033", "secret1", "Wendy");
        HomeActivity home = driver.logInToHome("13800000033", "secret1");
        assertNotNull("not logged in", home);
        String link = "https://news.example.org/article/33?from=share";

        UrlUtils.nav2WebViewByXuexiScheme(home, Uri.parse(link));
        Intent opened = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web screen did not open", opened);
        assertEquals(link, opened.getStringExtra("url"));
    }
}
