/*
 * Checks that the ding tab's ding filter lists only dings addressed to the logged-in user. Three
 * users are seeded: Ada receives one ding, and Bo receives another that Ada must not see. The
 * tab's host activity is opened directly. The test finds the filter by its label text, clicks its
 * nearest clickable ancestor and searches the window's view tree with findText. A final wait
 * checks that the sub-filter bar above the list has a real size.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * The ding tab (DingTabFragmentImplV2; the home screen's slots hold other tabs, so it is
 * opened by its host's class), on its ding filter, lists the dings the user received, from the server, and not a ding
 * sent to someone else.
 */
@RunWith(RobolectricTestRunner.class)
public class DingTabTest {

    /**
     * One app session per test, created in setUp and stopped in tearDown.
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

    // The ding filter of the tab lists the user's ding
    @Test
    public void listsTheUsersDings() {
        long ada = LwpServer.addUser("13500001441", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001442", "secret2", "Cai");
        long bo = LwpServer.addUser("13500001443", "secret3", "Bo");
        DingServices.addDing(cai, "Budget review at three", ada);
        DingServices.addDing(cai, "Bo's own reminder", bo);
        HomeActivity home = driver.logInToHome("13500001441", "secret1");
        assertNotNull("not logged in", home);

        DingTabActivity tab = driver.open(DingTabActivity.class, new Intent(home, DingTabActivity.class));
        assertNotNull("the ding tab did not open", tab);
        View root = tab.getWindow().getDecorView();
        // The filter is found by its resource label rather than an id, so it matches whichever
        // view shows that text.
        String dingFilter = tab.getString(unnamed.R.string.dt_ding_filter_ding);
        assertTrue("the ding filter is not shown", driver.idleUntil(() -> findText(root, dingFilter) != null));
        // findText runs again after the wait because the polling lambda can only report true or
        // false, not the view it found.
        View filter = findText(root, dingFilter);
        // The label may sit inside a clickable container; this climbs parent by parent to the
        // first view with a click listener, so the click reaches the filter itself.
        while (!filter.hasOnClickListeners()) {
            filter = (View) filter.getParent();
        }
        filter.performClick();
        assertTrue("the user's ding is not listed", driver.idleUntil(() -> findText(root, "Budget review at three") != null));
        // Checked once rather than polled: the user's ding is already listed by now, so an absent
        // ding for Bo shows it was filtered out, not still loading.
        assertNull("another user's ding is listed", findText(root, "Bo's own reminder"));
        // the ding filter opens its sub-filter bar above the list
        View subFilter = tab.findViewById(unnamed.R.id.ll_sub_filter_title_container);
        assertTrue("the sub-filter bar is not shown", driver.idleUntil(() -> subFilter.isShown() && subFilter.isLaidOut()
                && !subFilter.isLayoutRequested() && subFilter.getHeight() > 0));
    }

    /**
     * Depth-first, pre-order search that returns the first shown TextView whose text contains the
     * string, or null when none does. Containment rather than equality lets a label with extra
     * text around it still match. Hidden TextViews fail isShown and are passed over, while
     * ViewGroups are always searched.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && String.valueOf(((TextView) view).getText()).contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
