package com.alibaba.android.dingtalk.guard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.server.GuardServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The door guard's contract opens the device binding page for a Bluetooth device,
 * to bind it or to set its network again. A signed-in user's door beacon scan runs and finds a door device
 * that advertises near the phone, with what the server knows of it. Bluetooth low energy is a host: the phone's
 * adapter and location are off at first, and the test plays the door device's advertisement.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // startBindDevice("ble") -> DeviceBindActivity, Bluetooth step, scanning; resetWifiConfig("ble")
    @Test
    public void bluetoothDeviceIsLookedFor() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        LwpServer.addUser("13900003838", "secret1", "Dora");
        HomeActivity home = driver.logInToHome("13900003838", "secret1");
        assertNotNull("not logged in", home);
        // Once a user is signed in, the door beacon service (DeviceBeaconService) scans the
        // door devices' service (0xfe3c) on the beacon scanner, a host (stand-in)
        BeaconManager scanner = BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        assertTrue("the door beacon scan did not start", driver.idleUntil(() -> {
            for (Region region : scanner.getRangedRegions()) {
                if ("0000fe3c-0000-1000-8000-00805f9b34fb".equals(String.valueOf(region.getId1()))) {
                    return true;
                }
            }
            return false;
        }));

        DoorGuardInterface.getInterfaceImpl().startBindDevice(home, "ble");
        Intent bind = driver.waitForActivity(DeviceBindActivity.class);
        assertNotNull("the bind page did not open", bind);
        DeviceBindActivity page = driver.open(DeviceBindActivity.class, bind);
        assertFalse("the bind page closed", page.isFinishing());
        assertTrue("no Bluetooth step", driver.idleUntil(
                () -> page.getSupportFragmentManager().findFragmentByTag("bluetooth") != null));
        assertEquals(page.getString(R.string.dt_smartdevice_config_device), page.getTitle().toString());
        // Bluetooth is off: the page switches it on, then searches; no device answers, so it asks
        // for location (the device search needs it)
        assertTrue("Bluetooth was not switched on", driver.idleUntil(() -> BluetoothAdapter.getDefaultAdapter().isEnabled()));
        // the adapter tells that it is on, as a phone's does
        page.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        View searching = page.findViewById(R.id.ripple_layout);
        assertTrue("the page does not show the search", driver.idleUntil(() -> searching.isShown()));
        String askLocation = page.getString(R.string.dt_gps_not_enabled);
        assertTrue("no location request", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), askLocation)));

        DoorGuardInterface.getInterfaceImpl().resetWifiConfig(home, "ble");
        Intent reset = driver.waitForActivity(DeviceBindActivity.class);
        assertNotNull("the network reset page did not open", reset);
        assertEquals("resetWifi", reset.getAction());
        DeviceBindActivity resetPage = driver.open(DeviceBindActivity.class, reset);
        assertFalse("the network reset page closed", resetPage.isFinishing());
        assertTrue("no Bluetooth step", driver.idleUntil(
                () -> resetPage.getSupportFragmentManager().findFragmentByTag("bluetooth") != null));

        // A door device near the phone advertises the door service's data (power -59 dBm at 1 m, service
        // id 3, device id 4242, major 7, minor 9); the scan reads it, asks the server for the device, and the
        // contract's callers get it with its organisation and name
        GuardServices.addDoorDevice("corp-door", 3, 4242L, "Front door", "SN-4242");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice door = adapter.getRemoteDevice("C8:2B:96:00:42:42");
        // (layout BleBluetoothScanner.BLE_LAYOUT: after the matching 00 01 and the power, the service id, the device id,
        // a 4-byte field nothing reads, major, minor, attributes, state and 3 more bytes nothing reads)
        byte[] advertisement = {2, 0x01, 0x06, 25, 0x16, 0x3c, (byte) 0xfe, 0x00, 0x01, (byte) -59, 0, 3,
                0, 0, 0x10, (byte) 0x92, 0x0a, 0x0b, 0x0c, 0x0d, 0, 7, 0, 9, 0, 0, 0x12, 0x34, 0x56};
        assertTrue("the door device was not found", driver.idleUntil(() -> {
            for (BluetoothAdapter.LeScanCallback radio : shadowOf(adapter).getLeScanCallbacks()) {
                radio.onLeScan(door, -55, advertisement);
            }
            return !DoorGuardInterface.getInterfaceImpl().findDevicesByCorpId("corp-door").isEmpty();
        }));
        DeviceModelBean found = DoorGuardInterface.getInterfaceImpl().getEnterRangeDevice();
        assertNotNull("the door device is not in range", found);
        assertEquals("Front door", found.deviceNick);
        assertEquals(4242L, found.deviceId);
        assertEquals(3, found.serviceId);
        assertEquals("C8:2B:96:00:42:42", found.mac);
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
