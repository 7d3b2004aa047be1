/*
 * Seeds a user who joins an org that has a corp record and two apps. The test logs in, refreshes
 * the app data and waits for this org's apps before opening the host activity with no extras. The
 * whole window is then searched for visible labels: the grid app must appear and the other must
 * not.
 */
package com.alibaba.android.oa.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.oabase.OAInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.ContractServices;
import standin.server.LwpServer;

/**
 * The work tab (OAFragment; the home screen's slots hold other tabs, so it is opened by
 * its host's class) with no page saved opens the user's org and shows that org's work apps from
 * the server, not one that is not on the work grid.
 */
@RunWith(RobolectricTestRunner.class)
public class OATabTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The tab shows the org's apps
    @Test
    public void showsTheOrgsApps() {
        long me = LwpServer.addUser("13500001791", "secret1", "Ada");
        long org = ContactJoinServices.addOrg("Quay Traders");
        ContactJoinServices.join(org, me);
        ContractServices.addOrg(org, "ding_corp_quay", "Quay Traders", "0:18", me);
        ContractServices.addApp(org, 3101, "Leave requests", "https://leave.example/", 1);
        // Only the last argument differs from the app above, 2 against 1, and the test expects
        // this app to be absent from the tab.
        ContractServices.addApp(org, 3102, "Chat only", "https://chat-only.example/", 2);
        HomeActivity home = driver.logInToHome("13500001791", "secret1");
        assertNotNull("not logged in", home);
        OAInterface oa = OAInterface.getInstance();
        oa.refresh();
        // The tab is opened only once this org's apps have arrived through the refresh.
        assertTrue("the org apps did not arrive", driver.idleUntil(() -> oa.getOrgApp(org) != null));

        OATabActivity tab = driver.open(OATabActivity.class, new Intent(home, OATabActivity.class));
        assertNotNull("the work tab did not open", tab);
        // The decor view is the root of the whole window, so the search covers every view of the
        // tab without needing its ids.
        View root = tab.getWindow().getDecorView();
        assertTrue("the org's app is not shown", driver.idleUntil(() -> findText(root, "Leave requests") != null));
        // This is checked once, after the first app shows, so the absence cannot come from a grid
        // that is still empty.
        assertNull("an app not on the work grid is shown", findText(root, "Chat only"));
    }

    /**
     * Returns the first TextView, in depth-first child order, whose text matches exactly and which
     * isShown. isShown also needs every ancestor to be visible, so labels in hidden containers are
     * skipped. Returns null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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
