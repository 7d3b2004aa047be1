/*
 * Checks that only one page stays preloaded. A second preloadPage destroys the earlier web view if
 * it is still off screen, but leaves a preloaded page alone once navToPreloadPage has put it on
 * screen. Destruction is observed through Robolectric's wasDestroyCalled on each page's platform
 * WebView, captured while that page is still the preloaded one.
 */
package com.alibaba.lightapp.runtime.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * One page is kept preloaded at a time: preloading another page gives up the earlier one
 * still off screen (its web view is destroyed), but not a preloaded page the user has opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadReplaceTest {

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
    public void newPreloadDestroysOnlyThePageStillOffScreen() {
        LwpServer.addUser("13800004012", "secret1", "Pre");
        HomeActivity home = driver.logInToHome("13800004012", "secret1");
        assertNotNull("not logged in", home);
        LightAppRuntimeReverseInterface runtime = LightAppRuntimeReverseInterface.getInterfaceImpl();

        PreloadModel today = model("https://board.example.test/preload/today.html");
        assertEquals(200, runtime.preloadPage(today));
        // Taken before the week preload, while PreloadManager still holds today's layout.
        android.webkit.WebView todayCore = core(today);
        PreloadModel week = model("https://board.example.test/preload/week.html");
        assertEquals(200, runtime.preloadPage(week));
        // Replacing the preload destroyed the off-screen today page.
        assertTrue("the earlier page still runs off screen", shadowOf(todayCore).wasDestroyCalled());

        // Captured before opening, while week is still the preloaded page.
        android.webkit.WebView weekCore = core(week);
        assertEquals(200, runtime.navToPreloadPage(home, week));
        // The activity must actually be opened for the week page to count as on screen.
        driver.open(CommonWebViewActivity.class, driver.waitForActivity(CommonWebViewActivity.class));
        // Today was given up earlier, so preloading it again answers 200 as a new preload rather
        // than 304.
        assertEquals(200, runtime.preloadPage(today));
        assertFalse("the opened page was destroyed", shadowOf(weekCore).wasDestroyCalled());
    }

    /**
     * Uses the last path segment as the preload id; for example .../preload/today.html gives
     * today.html, and a url with no slash gives the whole string.
     */
    private static PreloadModel model(String url) {
        PreloadModel model = new PreloadModel();
        model.setUrl(url);
        model.setPreloadId(url.substring(url.lastIndexOf('/') + 1));
        return model;
    }

    /**
     * Expects a preload view to exist for the model; a missing one fails here with a
     * NullPointerException.
     */
    private static android.webkit.WebView core(PreloadModel model) {
        RuntimeWebViewLayout layout = (RuntimeWebViewLayout) PreloadManager.getInstance().getPreloadView(model);
        return (android.webkit.WebView) ((NuvaWebView) layout.getWebView()).getCoreView();
    }
}
