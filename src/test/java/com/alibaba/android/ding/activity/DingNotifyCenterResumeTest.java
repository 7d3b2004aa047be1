/*
 * Drives the notification center's lifecycle by hand to see that the unread list reflects the
 * server after the screen comes back. Two dings to Cai are seeded and Cai logs in; the screen runs
 * under an ActivityController so the test, not the driver, moves it through pause, stop, restart,
 * start and resume. Between stop and restart one ding is confirmed on the server. The rows helper
 * digs the list out of the unread fragment's views and returns -1 while the fragment, list or
 * adapter is not there yet.
 */
package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.ding.fragment.DingUnReadFragment;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.DingServices;
import standin.server.LwpServer;

/**
 * Coming back to the ding notification center shows the unread dings as they are now.
 */
@RunWith(RobolectricTestRunner.class)
public class DingNotifyCenterResumeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // a listed ding is read while the screen is away; shown again, the list no longer holds it
    @Test
    public void unreadListReloadsWhenTheScreenIsShownAgain() {
        long ada = LwpServer.addUser("13500001681", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001682", "secret2", "Cai");
        long first = DingServices.addDing(ada, "Lunch at noon", cai);
        DingServices.addDing(ada, "Bring the slides", cai);
        HomeActivity home = driver.logInToHome("13500001682", "secret2");
        assertNotNull("not logged in", home);

        // This launch flag is set to false before the screen is created.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        // A controller is used instead of driver.open so the test can step the lifecycle itself;
        // setup() takes the screen through create, start and resume.
        ActivityController<DingNotifyCenterActivity> page = AppDriver.controller(DingNotifyCenterActivity.class,
                new Intent(home, DingNotifyCenterActivity.class).putExtra("show_ding_index", 0)).setup();
        assertTrue("the two unread dings did not show", driver.idleUntil(() -> rows(page.get()) == 2));

        // The ding is confirmed only after stop, so any reload seen later happens on the way back.
        page.pause().stop();
        DingServices.confirm(first, cai);
        page.restart().start().resume();
        // One row is left, the second ding, once the confirmed one drops out.
        assertTrue("the list still holds the read ding", driver.idleUntil(() -> rows(page.get()) == 1));
    }

    /**
     * Looks only at the first DingUnReadFragment with a view; -1 marks "not ready", unlike 0 for
     * an empty list.
     */
    private static int rows(DingNotifyCenterActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DingUnReadFragment && f.getView() != null) {
                ListView list = find(f.getView());
                return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
            }
        }
        return -1;
    }

    /**
     * Depth-first in child order, returning the first ListView met; it does not look inside a
     * ListView it finds.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
