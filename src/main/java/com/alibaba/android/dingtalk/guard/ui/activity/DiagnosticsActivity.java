/*
 * Builds a scrollable diagnostics page in code, with no layout resource, and rebuilds its lines
 * each time the page resumes. onCreate sets up one vertical LinearLayout inside a ScrollView.
 * refresh clears that layout and adds one TextView per fact through addLine, reading the Bluetooth
 * adapter, BeaconPermissions, BeaconScanner and the shared BeaconHolder registry.
 */
package com.alibaba.android.dingtalk.guard.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import java.util.List;

import unnamed.BeaconHolder;
import unnamed.BeaconPermissions;
import unnamed.BeaconScanner;

/**
 * Door diagnostics (DoorGuardInterface.startDoorDiagnostics): shows whether the beacon scan can run
 * (Bluetooth, permission, scan state) and the door devices it currently sees, nearest first.
 */
public class DiagnosticsActivity extends Activity {

    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Door diagnostics");
        ScrollView scrollView = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 dp into pixels; at a density of 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate picks up changes made while the page was in the
        // background, such as Bluetooth switched on in settings.
        refresh();
    }

    private void refresh() {
        // Clearing first keeps each refresh from adding a second copy of every line.
        content.removeAllViews();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth gives a null adapter, which is shown as off.
        addLine("Bluetooth: " + (adapter != null && adapter.isEnabled() ? "on" : "off"));
        addLine("Permission: " + (BeaconPermissions.isAllowed(this) ? "granted" : "missing"));
        int state = BeaconScanner.getScanState();
        addLine("Scan state: " + (state == BeaconScanner.STATE_NONE ? "off" : String.valueOf(state)));
        BeaconHolder holder = BeaconHolder.BeaconRegistry.holder;
        addLine("Beacons seen: " + holder.entries.size());
        List<DeviceModelBean> devices = holder.getDevicesInRange();
        addLine("Devices in range: " + devices.size());
        for (DeviceModelBean device : devices) {
            // A device without a nick is listed by its id, and a negative distance is shown as ?.
            addLine("  " + (device.deviceNick != null ? device.deviceNick : String.valueOf(device.deviceId))
                    + "  rssi " + device.rssi + "  " + (device.distance >= 0 ? device.distance + " cm" : "?"));
        }
    }

    private void addLine(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        content.addView(textView);
    }
}
