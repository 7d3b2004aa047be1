/*
 * Logs in as Ada, with one ding addressed to her and one addressed to Bo. It then opens the ding
 * tab and taps its ding filter so that DingTabFragmentImplV2 appears. A new
 * DingNewTabListFragmentImpl is placed into that fragment's fl_ding container, and the test checks
 * which ding texts the list shows. findText, a depth-first search for a shown TextView containing
 * the text, backs every wait and check. The steps depend on each other: the tab fragment exists
 * only after the filter tap, and the list can only be added through that fragment's child fragment
 * manager once it has been found.
 */
package com.alibaba.android.ding.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingTabActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;
import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * The ding list of the new tab (DingNewTabListFragmentImpl, which nothing opens: hosted by
 * class in the ding tab's list container, where the tab puts its built list) lists the user's
 * dings from the server, not another user's.
 */
@RunWith(RobolectricTestRunner.class)
public class DingNewTabListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // DingNewTabListFragmentImpl lists the user's dings
    @Test
    public void listsTheUsersDings() {
        long ada = LwpServer.addUser("13500001451", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001452", "secret2", "Cai");
        long bo = LwpServer.addUser("13500001453", "secret3", "Bo");
        // Both dings are sent by Cai, so the only difference between them is who receives each
        // one.
        DingServices.addDing(cai, "Quarterly plan at ten", ada);
        DingServices.addDing(cai, "Bo's own note", bo);
        HomeActivity home = driver.logInToHome("13500001451", "secret1");
        assertNotNull("not logged in", home);

        DingTabActivity tab = driver.open(DingTabActivity.class, new Intent(home, DingTabActivity.class));
        assertNotNull("the ding tab did not open", tab);
        View root = tab.getWindow().getDecorView();
        // The label is read from resources, so the match follows whatever text the app shows for
        // the filter.
        String dingFilter = tab.getString(unnamed.R.string.dt_ding_filter_ding);
        assertTrue("the ding filter is not shown", driver.idleUntil(() -> findText(root, dingFilter) != null));
        View filter = findText(root, dingFilter);
        // The TextView found may not take clicks itself. This loop climbs to the nearest ancestor
        // that has a click listener and taps that instead.
        while (!filter.hasOnClickListeners()) {
            filter = (View) filter.getParent();
        }
        filter.performClick();
        // A one-element array lets the lambda hand the fragment out. If several fragments match,
        // the loop keeps the last one.
        DingTabFragmentImplV2[] tabFragment = new DingTabFragmentImplV2[1];
        assertTrue("the ding tab fragment is not shown", driver.idleUntil(() -> {
            for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
                if (f instanceof DingTabFragmentImplV2) {
                    tabFragment[0] = (DingTabFragmentImplV2) f;
                }
            }
            return tabFragment[0] != null;
        }));
        DingNewTabListFragmentImpl list = new DingNewTabListFragmentImpl();
        // commitNow runs the replace at once, so the list fragment is attached before the wait
        // below reads list.getView().
        tabFragment[0].getChildFragmentManager().beginTransaction().replace(unnamed.R.id.fl_ding, list).commitNow();
        assertTrue("the user's ding is not listed", driver.idleUntil(() -> findText(list.getView(), "Quarterly plan at ten") != null));
        // This is checked only once, after the user's ding has appeared. By then the list has
        // loaded, so a missing row means it was filtered out.
        assertNull("another user's ding is listed", findText(list.getView(), "Bo's own note"));
    }

    /**
     * Matches with contains rather than equality, so a row whose text includes more words still
     * counts. Views that are not shown are skipped. The first match in depth-first order is
     * returned, or null if there is none.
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
