/*
 * Publishes school circles and their posts to the media server, logs a user in, and opens a circle
 * link in STFeedsSchoolCircleActivity. The test checks the served name, the two tabs, and the
 * first tab's post, along with the circleId and tabId of the first circle request. Tapping the
 * second tab must show its post and send tabId 2. Last, it edits circle 718's stored data by
 * reflection so it has no access-control info and auth status 100, and opens it as a visitor.
 */
package com.alibaba.android.uc.business.circle.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcMediaServices;

/**
 * A school circle link opens the circle's home: its header and tabs come from the feed server and
 * each tab lists the members' posts of that tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolCircleTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Circle link -> circle home with the served name, tabs and each tab's posts
    @Test
    public void circleLinkShowsCircleAndItsPosts() throws Exception {
        // The circle has an id, a name, a description and two tabs; the posts below use tab
        // numbers 1 and 2.
        UcMediaServices.publishCircle(717, "实验中学一七", "我们的校园", new String[]{"动态一七", "活动一七"});
        UcMediaServices.publishCirclePost(717, 1, "c7171", "运动会开始了一七");
        UcMediaServices.publishCirclePost(717, 2, "c7172", "周末去植树一七");
        LwpServer.addUser("13500000717", "secret1", "Circle");
        HomeActivity home = driver.logInToHome("13500000717", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/circles_home?circle_id=717"), null);
        Intent opened = driver.waitForActivity(STFeedsSchoolCircleActivity.class);
        assertNotNull("the circle home did not open", opened);
        STFeedsSchoolCircleActivity page = driver.open(STFeedsSchoolCircleActivity.class, opened);
        assertTrue("the circle name did not show", driver.idleUntil(() -> shown(page, "实验中学一七")));
        assertTrue(shown(page, "动态一七"));
        assertTrue(shown(page, "活动一七"));
        assertTrue("the tab's posts did not show", driver.idleUntil(() -> shown(page, "运动会开始了一七")));
        // Both values are read as strings, and index 0 is the first circle request.
        assertEquals("1", UcMediaServices.circleRequests().get(0).get("tabId"));
        assertEquals("717", UcMediaServices.circleRequests().get(0).get("circleId"));

        // the tab's text sits in the tab the user taps
        ((View) find(page, "活动一七").getParent()).performClick();
        // The second tab's post must show after the tap.
        assertTrue("the second tab's posts did not show", driver.idleUntil(() -> shown(page, "周末去植树一七")));
        // The last request, not the first, is the one the tap caused.
        assertEquals("2", UcMediaServices.circleRequests().get(UcMediaServices.circleRequests().size() - 1).get("tabId"));

        // a visitor (auth status 100) of a circle served without access-control info gets its home
        UcMediaServices.publishCircle(718, "实验小学一八", "欢迎来访", new String[]{"动态一八"});
        // circles is a private static map keyed by Long, so the lookup needs 718L; an int key
        // would box to Integer and not match.
        java.lang.reflect.Field circles = UcMediaServices.class.getDeclaredField("circles");
        circles.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Object> head = ((Map<Long, Map<String, Object>>) circles.get(null)).get(718L);
        // These edits change the stored map itself, so circle 718 is served without the info from
        // here on.
        head.remove("circle_acl_info");
        ((Map<String, Object>) ((Map<?, ?>) head.get("circle")).get("circle_auth_info")).put("circle_auth_status", 100);
        // new Intent(opened) keeps the component and extras of the first open, and setData swaps
        // in the link for circle 718.
        Intent visitor = new Intent(opened).setData(Uri.parse("https://qr.dingtalk.com/page/circles_home?circle_id=718"));
        // The second page opens directly, not through the URL router.
        STFeedsSchoolCircleActivity visited = driver.open(STFeedsSchoolCircleActivity.class, visitor);
        assertTrue("the visitor's circle did not show", driver.idleUntil(() -> shown(visited, "实验小学一八")));
    }

    /**
     * findViewsWithText matches parts of a text, so only a TextView whose full text equals the
     * given text is returned. With no such view, the test fails.
     */
    private static View find(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Any shown match is enough; this only says the text appears somewhere, not that it fills the
     * whole view.
     */
    private static boolean shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
