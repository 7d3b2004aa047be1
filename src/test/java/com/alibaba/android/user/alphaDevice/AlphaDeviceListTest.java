/*
 * Sets up two organisations on the server, with two devices in the user's organisation and one in
 * the other. It then opens the device list activity directly with the first organisation's id and
 * name. The test polls until exactly two rows are laid out, then reads each row's name and state
 * text. The row order and online states match the order and flags given to addDevice.
 */
package com.alibaba.android.user.alphaDevice;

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
 * The office-device list of an organisation (by class: nothing in the tree opens it) shows
 * the devices the server holds for that organisation, each with its state; another
 * organisation's device is not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlphaDeviceListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver per test, which tearDown stops.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Open the list -> the organisation's devices from the server, online or not
    @Test
    public void listsTheOrganisationsDevices() {
        long uid = LwpServer.addUser("13800000045", "secret1", "Ada");
        long org = ContactJoinServices.addOrg("Harbor Works");
        long other = ContactJoinServices.addOrg("Other Co");
        ContactJoinServices.join(org, uid);
        // The last argument sets the online state: the test expects "Front desk" (true) to show
        // online and "Meeting room" (false) to show offline.
        AlphaDeviceServices.addDevice(org, "M1-0001", "Front desk", "alpha", true);
        // This device is added between the two others, so any leak from the other organisation
        // would appear among the rows.
        AlphaDeviceServices.addDevice(other, "M1-0009", "Elsewhere", "alpha", true);
        AlphaDeviceServices.addDevice(org, "M1-0002", "Meeting room", "alpha", false);
        HomeActivity home = driver.logInToHome("13800000045", "secret1");
        assertNotNull("not logged in", home);

        // The page reads the organisation from the "org_id" and "org_name" extras.
        Intent intent = new Intent(home, AlphaDeviceListActivity.class)
                .putExtra("org_id", org).putExtra("org_name", "Harbor Works");
        AlphaDeviceListActivity page = driver.open(AlphaDeviceListActivity.class, intent);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // getChildCount counts rows that are laid out, so exactly 2 means the other organisation's
        // device is absent.
        assertTrue("the devices are not listed", driver.idleUntil(() -> list.getChildCount() == 2));

        assertEquals("Front desk", text(list, 0, R.id.tv_device_name));
        // The expected state text comes from the app's string resources, so the check holds in any
        // locale.
        assertEquals(page.getString(R.string.and_alpha_device_state_online), text(list, 0, R.id.tv_device_state));
        assertEquals("Meeting room", text(list, 1, R.id.tv_device_name));
        assertEquals(page.getString(R.string.and_alpha_device_state_offline), text(list, 1, R.id.tv_device_state));
    }

    /**
     * Reads the text of a view inside the row at that child position. It throws if the row is
     * missing or the id is not a TextView.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
