/*
 * Starts a published mini-app, then builds its "more" menu the way the title bar would. The menu
 * items come from the registered MenuItemDataSource for the app id and are wrapped in a
 * TinyMenuViewModel. The popup window comes from the registered MRTinyMenuProxy and is shown
 * against the home screen's decor view. Because the popup lives in a window of its own, the test
 * searches every view the window manager holds for the about label, then taps it. The web
 * container must start with a url naming the about page and this app id. row performs the
 * depth-first text search.
 */
package com.alibaba.lightapp.nebula;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The running mini-app's "more" menu: the container (a host; here the test asks it as the
 * container's title bar does) takes the app's menu items and menu window from the proxies the app
 * registered; the user taps "about" and the mini-app's about page opens in the web container with
 * the app id.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppMenuTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The mini-app menu's about item opens the about page of that mini-app
    @Test
    public void menuAboutOpensTheAboutPage() {
        LwpServer.addUser("13800004067", "secret1", "Mae");
        LightAppServices.publishMiniApp("2021004067", "Bus times", "1.4.0");
        HomeActivity home = driver.logInToHome("13800004067", "secret1");
        assertNotNull("not logged in", home);
        // start throws an AssertionError if the container never runs the app, so the menu below is
        // always built for a running app.
        MiniAppCalls.start(driver, home, "2021004067");

        // The model pairs the app id with whatever items the data source returns for that same id.
        TinyMenuViewModel menu = new TinyMenuViewModel("2021004067",
                RVProxy.get(MenuItemDataSource.class).getDataSource("2021004067"));
        // The decor view of the home screen serves as the anchor the popup is shown against.
        RVProxy.get(MRTinyMenuProxy.class).createTinyMenuPopupWindow(home, menu).showMenu(home.getWindow().getDecorView());
        String aboutName = home.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_popmenu_about);
        View about = null;
        // A popup window is added to the window manager rather than to the activity's view tree,
        // so its views are found through the shadow's list.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(home.getWindowManager());
        // Every window is searched, and a later match replaces an earlier one; about stays null
        // only when no window holds the label.
        for (View window : windows.getViews()) {
            View found = row(window, aboutName);
            about = found != null ? found : about;
        }
        assertNotNull("no about item", about);
        // The lambda below needs an effectively final variable, and about is reassigned in the
        // loop, so the found view is copied first.
        View aboutRow = about;
        assertTrue("the menu was not laid out", driver.idleUntil(aboutRow::isLaidOut));
        about.performClick();

        Intent page = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the about page did not open", page);
        // The about page is identified only by the url extra handed to the web container.
        String url = page.getStringExtra("url");
        assertNotNull(url);
        // The url doubles as the failure message, so a mismatch shows the actual address.
        assertTrue(url, url.contains("/about/index.html?appId=2021004067"));
    }

    /**
     * Searches depth-first, children in index order, and returns the first text view whose text
     * equals the given text exactly. contentEquals compares any CharSequence, so styled text
     * matches as well. Returns null when nothing matches.
     */
    private static View row(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
