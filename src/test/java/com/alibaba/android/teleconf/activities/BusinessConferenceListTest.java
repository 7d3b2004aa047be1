/*
 * Drives the app from login into the business conference list as the guest invited to a
 * reservation. The host creates that reservation on the server before the guest logs in. The test
 * then checks the list's header and row, and the detail page that a tap on the row opens. A fresh
 * AppDriver is built before each test and stopped after it.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApmtServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The business conference list (navToConfRecords, route /page/confenencelist): an invitee sees the
 * reservation the server holds under the reserved section, and tapping it opens its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessConferenceListTest {

    /**
     * Created anew in setUp and stopped in tearDown; every page opening and every wait in the test
     * goes through it.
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

    // Reserved business conference (the list)
    @Test
    public void reservationListedAndOpened() {
        long host = LwpServer.addUser("13600052511", "secret1", "Hana");
        long guest = LwpServer.addUser("13600052512", "secret2", "Gus");
        // The reservation exists before the guest logs in, so the list can only get it from the
        // server. Its time argument lies 86,400,000 ms (one day) past now.
        ApmtServices.reserve(host, "Budget review", System.currentTimeMillis() + 86400000L, 5400000L, guest);
        HomeActivity home = driver.logInToHome("13600052512", "secret2");
        assertNotNull("not logged in", home);

        // The list is reached through the conference interface's route, not by class, so the
        // driver waits for whatever activity that route starts.
        TelConfInterface.getInterfaceImpl().navToConfRecords(home);
        TeleBusinessConfMainActivity page = driver.open(TeleBusinessConfMainActivity.class,
                driver.waitForActivity(TeleBusinessConfMainActivity.class));
        assertNotNull("the conference list did not open", page);
        ListView list = page.findViewById(R.id.conference_list);
        // Two entries are expected: the section header at position 0 and the one reservation row
        // at position 1. idleUntil polls because the adapter fills only after the server answers.
        assertTrue("the reservation was not listed", driver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() == 2));
        ApmtConfRecordItem header = (ApmtConfRecordItem) page.adapter.getItem(0);
        assertEquals(page.getString(R.string.dt_conference_schedule_conf), header.mHeaderTitle);
        ApmtConfRecordItem row = (ApmtConfRecordItem) page.adapter.getItem(1);
        assertEquals(ApmtConfRecordItem.ItemInfoType.OrderItemInfo, row.mType);
        // The row view is built fresh from the adapter with no recycled view, so the title read
        // here is what the adapter binds for position 1.
        assertEquals("Budget review", ((TextView) page.adapter.getView(1, null, list)
                .findViewById(R.id.tv_caller)).getText().toString());

        // Position and id are both 1, the reservation row; position 0 would be the header.
        list.performItemClick(page.adapter.getView(1, null, list), 1, 1);
        TeleBusinessConfRecordDetailActivity detail = driver.open(TeleBusinessConfRecordDetailActivity.class,
                driver.waitForActivity(TeleBusinessConfRecordDetailActivity.class));
        assertNotNull("the detail page did not open", detail);
        TextView theme = detail.findViewById(R.id.conf_theme);
        // The detail page fills its theme later than it opens, so the check waits until the text
        // equals the reserved title.
        assertTrue("no detail shown", driver.idleUntil(() -> "Budget review".equals(theme.getText().toString())));
    }
}
