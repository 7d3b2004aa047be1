package com.alibaba.lightapp.runtime.plugin.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.fragment.ViewPagerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * ui.tab: a page builds a tab group of two pages (ui.tab.init) and, once it is built, opens
 * it (ui.tab.start); the container (CommonWebViewActivity's TabModel) shows the group over the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTabGroupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // ui.tab.init then ui.tab.start shows the tab group in the container
    @Test
    public void pageOpensATabGroup() throws Exception {
        LwpServer.addUser("13800004232", "secret1", "Tamsin");
        HomeActivity home = driver.logInToHome("13800004232", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/trip/list.html");

        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("id", "mine").put("title", "Mine").put("url", "mine.html"))
                .put(new JSONObject().put("id", "team").put("title", "Team").put("url", "team.html"));
        page.send("ui.tab.init", new JSONObject().put("groupId", "trips").put("tabs", tabs));
        // each call runs on its own worker, so a page starts the group once init has built it (its
        // answer comes from the tab pages' load status, which the host's web view never reports)
        String built = "";
        for (long end = System.currentTimeMillis() + 60_000; !built.contains("\"result\":true") && System.currentTimeMillis() < end; ) {
            built = page.call("ui.nav.hasPage", new JSONObject().put("id", "trips"));
        }
        assertTrue(built, built.contains("\"result\":true"));
        String started = page.call("ui.tab.start", new JSONObject().put("groupId", "trips"));
        assertTrue(started, started.contains("\"__status__\":\"1\"") && started.contains("\"id\":\"trips\""));
        assertTrue("the tab group is not shown", page.activity.getFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ViewPagerFragment && f.isAdded() && !f.isHidden()));
    }
}
