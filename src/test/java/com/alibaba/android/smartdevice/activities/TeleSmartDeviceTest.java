/*
 * Sets up a user in two organisations with one device each, logs in, and starts the smart device
 * activity directly with the first organisation's id and choose mode 1. The test then expects
 * exactly one row showing that organisation's device name and offline state text. The count of one
 * is what shows the other organisation's device is left out.
 */
package com.alibaba.android.smartdevice.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AlphaDeviceServices;
import standin.server.ContactJoinServices;
import standin.server.LwpServer;

/**
 * The smart device page (declared, opened by class: nothing in the tree starts it) hands
 * its organisation to its list fragment, which shows that organisation's devices from the
 * server with their state; another organisation's device is not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class TeleSmartDeviceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void listsTheOrganisationsSmartDevices() {
        long uid = LwpServer.addUser("13800000110", "secret1", "Ada");
        long org = ContactJoinServices.addOrg("Harbor Works");
        long other = ContactJoinServices.addOrg("Other Co");
        ContactJoinServices.join(org, uid);
        ContactJoinServices.join(other, uid);
        // The listed device is added with false as its last argument, and its row is expected to
        // show the offline string.
        AlphaDeviceServices.addDevice(org, "M2-0001", "Lobby screen", "alpha", false);
        AlphaDeviceServices.addDevice(other, "M2-0009", "Elsewhere", "alpha", true);
        HomeActivity home = driver.logInToHome("13800000110", "secret1");
        assertNotNull("not logged in", home);

        // An explicit intent with the intent_key_orgid and choose_mode extras reaches the page by
        // class.
        Intent intent = new Intent(home, TeleSmartDeviceActivity.class)
                .putExtra("intent_key_orgid", org).putExtra("choose_mode", 1);
        TeleSmartDeviceActivity page = driver.open(TeleSmartDeviceActivity.class, intent);
        // The list is polled until exactly one child is laid out; a second row would mean the
        // other organisation's device was listed.
        assertTrue("the devices are not listed", driver.idleUntil(() -> {
            RecyclerView list = page.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() == 1;
        }));
        // Looked up again outside the lambda; getChildAt(0) is the single row.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals("Lobby screen", ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(page.getString(R.string.and_alpha_device_state_offline),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_state)).getText().toString());
    }
}
