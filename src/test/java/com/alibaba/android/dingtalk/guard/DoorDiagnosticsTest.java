package com.alibaba.android.dingtalk.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.guard.ui.activity.DiagnosticsActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.devset.DevSettingActivity;
import com.alibaba.doraemon.Doraemon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * Bluetooth LE is a host (no beacon answers here): in a debug build the
 * developer settings (opened by their class) lead to the door diagnostics, which show that Bluetooth
 * is on, the location permission the beacon scan needs is granted, the scan runs for the signed-in
 * user (state 1) and no door device is in range.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorDiagnosticsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Dev settings -> door diagnostics -> Bluetooth, permission, scan and devices in range
    @Test
    public void diagnosticsShowTheBeaconScanState() {
        LwpServer.addUser("13900004344", "secret1", "Dia");
        HomeActivity home = driver.logInToHome("13900004344", "secret1");
        assertNotNull("not logged in", home);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Doraemon.setDebugMode(true);

        DevSettingActivity dev = driver.open(DevSettingActivity.class, new Intent(home, DevSettingActivity.class));
        dev.findViewById(R.id.btn_beacon_diagnostics).performClick();
        Intent diagnostics = driver.waitForActivity(DiagnosticsActivity.class);
        assertNotNull("the diagnostics did not open", diagnostics);
        DiagnosticsActivity page = driver.open(DiagnosticsActivity.class, diagnostics);

        List<String> lines = new ArrayList<>();
        ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        content = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            lines.add(((TextView) content.getChildAt(i)).getText().toString());
        }
        assertEquals(lines.toString(), "Bluetooth: on", lines.get(0));
        assertEquals(lines.toString(), "Permission: granted", lines.get(1));
        assertEquals(lines.toString(), "Scan state: 1", lines.get(2));
        assertEquals(lines.toString(), "Devices in range: 0", lines.get(4));
    }
}
