/*
 * Logs in, opens the guide activity by class, and checks it through its ViewPager: three pages in
 * the adapter, the manager introduction on the first page, the start button hidden on the middle
 * page and visible on the last, and a click on it that finishes the activity with RESULT_OK. Page
 * changes are made directly with setCurrentItem, and each check is handed to the driver's
 * idleUntil as a lambda. pageText returns an empty string while the pager's child views are not
 * there yet.
 */
package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The circle guide (nothing in the app opens it, so the test opens it by class) pages
 * through its three introductions; the start button shows on the last page only and ends the guide
 * with an OK result.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleGuideTest {

    /**
     * A new driver is built on the Robolectric application before every test and stopped in
     * tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Swipe the circle guide to its end and start
    @Test
    public void pagesToTheStartButton() {
        LwpServer.addUser("13900004141", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13900004141", "secret1");
        assertNotNull("not logged in", home);

        // Opened with a plain intent from the home activity, with no extras.
        CircleGuideActivity guide = driver.open(CircleGuideActivity.class, new Intent(home, CircleGuideActivity.class));
        ViewPager pager = guide.findViewById(unnamed.R.id.guide_view_pager);
        View start = guide.findViewById(unnamed.R.id.btn_start_circle);
        assertEquals(3, pager.getAdapter().getCount());
        // Right after opening, the pager may have no child views yet; pageText then gives "" and
        // the check fails until the first page is shown.
        assertTrue("the first page is not shown", driver.idleUntil(() ->
                guide.getString(unnamed.R.string.dt_circle_intro_for_manager).contentEquals(pageText(pager, 0))));

        pager.setCurrentItem(1);
        // The result of this wait is not asserted; the visibility check below relies on the switch
        // to page 1 having settled.
        driver.idleUntil(() -> pager.getCurrentItem() == 1);
        assertTrue("the start button shows before the last page", start.getVisibility() != View.VISIBLE);
        pager.setCurrentItem(2);
        // Only this visibility check is waited on, so the switch to the last page can settle
        // before it is judged.
        assertTrue("no start button on the last page", driver.idleUntil(() -> start.getVisibility() == View.VISIBLE));
        start.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    /**
     * Index is a child index of the pager, not an adapter position; for example index 0 with no
     * children yet gives 0 <= 0 and returns "" instead of throwing, as does a child without
     * tv_guide_text.
     */
    private static CharSequence pageText(ViewPager pager, int index) {
        if (pager.getChildCount() <= index) {
            return "";
        }
        TextView text = pager.getChildAt(index).findViewById(unnamed.R.id.tv_guide_text);
        return text == null ? "" : text.getText();
    }
}
