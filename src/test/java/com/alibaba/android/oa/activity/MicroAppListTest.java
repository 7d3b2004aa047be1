/*
 * Checks the app list page end to end. The test seeds a user, an org, its corp record and two apps
 * on the server, logs in, refreshes the app data and waits for it, and only then opens the list
 * for that org id. The grid is searched for visible labels. A navigation hook registered before
 * the tap records the intent the app opens, and that intent's data URL must carry the corp id in
 * place of the placeholder.
 */
package com.alibaba.android.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.doraemon.navigator.NavigatorHook;
import com.alibaba.dingtalk.oabase.OAInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ContactJoinServices;
import standin.server.ContractServices;
import standin.server.LwpServer;

/**
 * The app list (nothing in the tree opens it: opened by its class with the org) shows the
 * apps of the user's org that belong on the work grid, from the server, and not one that does
 * not; a tap on an app opens its page with the org's corp id.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroAppListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver is built for each test, and tearDown stops it after the test.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Org to its grid apps; a tap opens the app
    @Test
    public void listsTheOrgsAppsAndOpensOne() {
        long me = LwpServer.addUser("13500001801", "secret1", "Ada");
        long org = ContactJoinServices.addOrg("Harbor Works");
        ContactJoinServices.join(org, me);
        ContractServices.addOrg(org, "ding_corp_harbor", "Harbor Works", "0:18", me);
        ContractServices.addApp(org, 3001, "Expenses", "https://expense.example/index.html?corpid=$CORPID$", 1);
        // The two apps differ only in the last argument, 1 against 2, and the assertions below
        // expect only the first on the grid.
        ContractServices.addApp(org, 3002, "Chat only", "https://chat-only.example/", 2);
        HomeActivity home = driver.logInToHome("13500001801", "secret1");
        assertNotNull("not logged in", home);
        OAInterface oa = OAInterface.getInstance();
        oa.refresh();
        // The page is opened only after the refresh has delivered this org's apps, so the list is
        // built from data already loaded.
        assertTrue("the org apps did not arrive", driver.idleUntil(() -> oa.getOrgApp(org) != null));

        MicroAppListActivity page = driver.open(MicroAppListActivity.class,
                new Intent(home, MicroAppListActivity.class).putExtra("org_id", org));
        assertNotNull("the app list did not open", page);
        View grid = page.findViewById(unnamed.R.id.oa_fragment_gridview);
        assertTrue("the org's app is not listed", driver.idleUntil(() -> {
            TextView app = findText(grid, "Expenses");
            // The wait needs a finished layout as well as the label, so the row is in place before
            // it is searched again and clicked below.
            return app != null && app.isLaidOut() && !app.isLayoutRequested();
        }));
        // This is checked once, after Expenses is laid out, so the absence is tested on a grid
        // that is already filled.
        assertNull("an app not on the work grid is listed", findText(grid, "Chat only"));

        List<Intent> opened = new ArrayList<>();
        // The hooker held under 4 is kept so the recording hook can pass each intent on to it.
        // When none is held, the recording hook returns true by itself.
        NavigatorHook appHook = NavHookerMap.mPriorHookers.get(4);
        NavHookerMap.registerHooker((context, intent) -> {
            opened.add(intent);
            return appHook == null || appHook.hook(context, intent);
        });
        ((View) findText(grid, "Expenses").getParent()).performClick();
        assertTrue("the app's page was not opened: " + opened, driver.idleUntil(() -> !opened.isEmpty()));
        // Worked example: the app's link ends in corpid=$CORPID$ and the org's corp id is
        // ding_corp_harbor, so the opened data must read index.html?corpid=ding_corp_harbor.
        assertEquals("https://expense.example/index.html?corpid=ding_corp_harbor", String.valueOf(opened.get(0).getData()));
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * string exactly and which isShown, meaning it and every ancestor are visible and it is
     * attached. Returns null when nothing matches.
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
