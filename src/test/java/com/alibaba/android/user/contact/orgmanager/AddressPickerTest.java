/*
 * Opens the company address picker by class with a corp id and checks what a tap on an address
 * does. Two addresses are added under that corp id on the test server. Before the picker opens, a
 * local-broadcast receiver is registered for the picker's selection action and records each intent
 * it gets. Once the list holds both addresses, the second row is clicked. The picker must be
 * finishing at once, and exactly one broadcast must arrive, carrying that address's id and detail
 * text.
 */
package com.alibaba.android.user.contact.orgmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgEcAddressObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.OrgAdminServices;

/**
 * The company address picker (nothing in the tree opens it: opened by its class with the
 * company's corp id) lists the company's addresses from the server; tapping one closes the picker
 * and hands the chosen address on by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Corp id -> the server's addresses -> tap one -> broadcast of the chosen address
    @Test
    public void chosenAddressIsHandedOn() {
        LwpServer.addUser("13800001301", "secret1", "Ann");
        OrgAdminServices.addAddress("corp-harbor", "Head office", "1 Quay Road");
        // Only this id is kept, because the row tapped below is expected to be this second
        // address.
        long depot = OrgAdminServices.addAddress("corp-harbor", "Depot", "9 Dock Lane");
        HomeActivity home = driver.logInToHome("13800001301", "secret1");
        assertNotNull("not logged in", home);
        List<Intent> chosen = new ArrayList<>();
        // The receiver is registered before the picker opens, so no broadcast it sends can be
        // missed.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                chosen.add(intent);
            }
        }, new IntentFilter("action_selected_org_address_update"));

        AddressPickerActivity page = driver.open(AddressPickerActivity.class,
                new Intent(home, AddressPickerActivity.class).putExtra("corp_id", "corp-harbor"));
        ListView list = page.findViewById(R.id.list_view);
        // Polls until both seeded addresses are in the list's adapter.
        assertTrue("the addresses were not listed", driver.idleUntil(() -> list.getAdapter().getCount() == 2));
        // The row view is built from the adapter and clicked directly, so it does not need to be
        // laid out or on screen.
        list.getAdapter().getView(1, null, list).performClick();

        // This is checked with no idling, so the picker must already be finishing when the row's
        // click returns.
        assertTrue(page.isFinishing());
        assertTrue("no address handed on", driver.idleUntil(() -> chosen.size() == 1));
        // The address arrives as a Serializable extra.
        OrgEcAddressObject address = (OrgEcAddressObject) chosen.get(0).getSerializableExtra("intent_key_selected_org_address");
        assertEquals(depot, address.addressId);
        assertEquals("9 Dock Lane", address.detailAddress);
    }
}
