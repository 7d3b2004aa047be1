/*
 * Toggles the remote-device slot of FocusProjectionActivity from a single button. With no device
 * selected, it starts device selection. Otherwise it moves the first selected device back into the
 * device list, refreshes the selected-device adapter, and then refreshes the share status. Both
 * paths record a statistics event with event id 2101.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackFactory;

/**
 * Adds a remote device, or removes the selected one.
 *
 */
final class AddDeviceClickListener implements View.OnClickListener {
    final FocusProjectionActivity activity;

    AddDeviceClickListener(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Null and empty both count as nothing selected, so the button acts as "add".
        if (this.activity.selectedDevices == null || this.activity.selectedDevices.isEmpty()) {
            // Tells selectDevice whether sharing is already Running; the position is passed as -1,
            // whereas ItemClickHandler passes the tapped row.
            boolean isEnd = this.activity.appShareStatus == FocusProjectionActivity.AppShareStatus.Running;
            Map<String, String> map = new HashMap<>();
            map.put("event-type", "add");
            map.put("_field_event_id", "2101");
            map.put("log_ding_version", "1.0");
            CallbackFactory.getInstance().customEvent("Page_Focus_set_focus_code", "Page_Focus_set_focus_code_add", map);
            this.activity.selectDevice(isEnd, -1);
            return;
        }
        // Only the first selected device is handled per click.
        FocusDeviceObject focusDeviceObject = this.activity.selectedDevices.get(0);
        Map<String, String> map = new HashMap<>();
        map.put("event-type", "del");
        if (focusDeviceObject != null) {
            // A present device replaces the "del" value with its orgId, so "del" is logged only
            // when the first entry is null.
            map.put("event-type", String.valueOf(focusDeviceObject.orgId));
            this.activity.selectedDevices.remove(focusDeviceObject);
            this.activity.selectedDeviceAdapter.setDevices(this.activity.selectedDevices);
            // The removed device goes back into deviceList so it can be picked again.
            this.activity.deviceList.add(focusDeviceObject);
        }
        map.put("_field_event_id", "2101");
        map.put("log_ding_version", "1.0");
        DoraemonUT.uploadClickProps(null, "code_add", map, "a2q0r.11900331.1.code_add");
        this.activity.refreshShareStatus(this.activity.appShareStatus, this.activity.appShareSubStatus);
    }
}
