package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.AppResources;

/**
 * The sender of a ding opens its receivers page and sees the people the server
 * holds as its receivers, by name; she adds herself through the recipient picker and the server
 * adds her to the receivers. The page is opened by class name with the extras the ding detail's
 * receiver row hands it (the detail page's openers, the ding tab and notifications, are not in
 * this version).
 */
@RunWith(RobolectricTestRunner.class)
public class DingReceiversTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The receivers page lists the ding's receivers from the server and adds one picked
    @Test
    public void receiversPageListsTheDingsReceivers() {
        long me = LwpServer.addUser("13500001511", "secret1", "Ada");
        long cai = LwpServer.addUser("13500001512", "secret2", "Cai");
        long dov = LwpServer.addUser("13500001513", "secret3", "Dov");
        LwpServer.addUser("13500001514", "secret4", "Eli");
        long ding = DingServices.addDing(me, "Bring the slides", cai, dov);
        HomeActivity home = driver.logInToHome("13500001511", "secret1");
        assertNotNull("not logged in", home);

        DingReceiverActivity page = driver.open(DingReceiverActivity.class, new Intent(home, DingReceiverActivity.class)
                .putExtra("ding_receiver_ding_id", String.valueOf(ding)));
        ListView list = page.findViewById(AppResources.id.listview);
        assertTrue("no receivers shown", driver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals(java.util.Arrays.asList("Cai", "Dov"), names(list));
        assertTrue("the page closed", !page.isFinishing());

        // The sender adds herself through the recipient picker
        ArrayList<View> add = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(add, page.getString(AppResources.string.dt_ding_receiver_menu_add),
                View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no add button", !add.isEmpty());
        add.get(0).performClick();
        Intent pick = driver.waitForActivity(DingSelectUserActivityV2.class);
        assertNotNull("the recipient picker did not open", pick);
        DingSelectUserActivityV2 picker = driver.open(DingSelectUserActivityV2.class, pick);
        selectMyself(picker).performClick();
        assertTrue("the sender was not added on the server", driver.idleUntil(() ->
                DingServices.receivers(ding).equals(java.util.Arrays.asList(cai, dov, me))));
    }

    /** The picker's "myself" row, in its list's header. */
    private static View selectMyself(DingSelectUserActivityV2 picker) {
        ListView list = picker.findViewById(AppResources.id.list_view);
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(AppResources.id.ll_select_myself);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("the picker offers no \"myself\"");
    }

    private static List<String> names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return names;
    }
}
