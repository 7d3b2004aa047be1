/*
 * Seeds a user in an org with a corp record and eight apps, whose ids are fed in a fixed order.
 * The test waits for the org's app data after a refresh and opens the app list for that org. Once
 * a late app label appears, the grid must also show the title string loaded from the app's
 * resources.
 */
package com.alibaba.android.oa.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.oa.activity.MicroAppListActivity;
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
 * The work grid of an org (shown by the app list): its first title row names the grid after the
 * apps it leads.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonOAFragmentTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // an org whose grid starts with all the smart apps gets the smart title
    @Test
    public void smartAppsGetTheSmartTitle() {
        long me = LwpServer.addUser("13500003321", "secret1", "Ada");
        long org = ContactJoinServices.addOrg("Pier Smart");
        ContactJoinServices.join(org, me);
        ContractServices.addOrg(org, "ding_corp_pier", "Pier Smart", "0:18", me);
        // Every app goes in with last argument 1 and is named after its id, so id 158 gives the
        // label Smart 158 searched for below. The ids are added in this order and none repeats.
        for (long id : new long[]{-8, 2, -4, 158, -2, -6, -3, -5}) {
            ContractServices.addApp(org, id, "Smart " + id, "https://smart.example/" + id, 1);
        }
        HomeActivity home = driver.logInToHome("13500003321", "secret1");
        assertNotNull("not logged in", home);
        OAInterface oa = OAInterface.getInstance();
        oa.refresh();
        assertTrue("the org apps did not arrive", driver.idleUntil(() -> oa.getOrgApp(org) != null));

        MicroAppListActivity page = driver.open(MicroAppListActivity.class,
                new Intent(home, MicroAppListActivity.class).putExtra("org_id", org));
        assertNotNull("the app list did not open", page);
        View grid = page.findViewById(unnamed.R.id.oa_fragment_gridview);
        // Waiting for a label from the list, here Smart 158, shows the grid is filled before the
        // title is checked.
        assertTrue("the apps are not listed", driver.idleUntil(() -> findText(grid, "Smart 158") != null));
        // The expected title is read from resources rather than written as a literal, so the check
        // follows the resource's wording.
        String smart = page.getString(unnamed.R.string.dt_work_oa_tab_smart_moblie);
        assertNotNull("the smart title is not shown", findText(grid, smart));
    }

    /**
     * Returns the first shown TextView with exactly the given text, in depth-first child order, or
     * null. isShown requires the view and all its ancestors to be visible.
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
