/*
 * Rebuilds the activity's device list from a list of OrgGroup results and auto-selects a device
 * whose uid matches pendingDeviceUid. onDataReceived clears and reuses the existing DeviceList, or
 * creates one on the first result, then adds one FocusDeviceObject per non-null DeviceInfoModel.
 * onException only logs, and progress updates are ignored.
 */
package com.alibaba.android.projection.activity;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.DataCallback;
import unnamed.DeviceInfoModel;
import unnamed.DeviceList;
import unnamed.OrgGroup;

/**
 * The callback interface of device list result.<br>
 *
 */
final class DeviceListCallback implements DataCallback {
    final FocusProjectionActivity activity;

    DeviceListCallback(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataReceived(Object data) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<OrgGroup> list = (List<OrgGroup>) data;
        // A null or empty result leaves the current device list untouched.
        if (list != null && !list.isEmpty()) {
            // The list is created on the first result, and later results clear the old devices so
            // repeated callbacks don't pile up duplicates.
            if (this.activity.deviceList == null) {
                this.activity.deviceList = new DeviceList();
            } else if (this.activity.deviceList.devices != null) {
                this.activity.deviceList.devices.clear();
            }
            FocusDeviceObject focusDeviceObject = null;
            for (OrgGroup orgGroup : list) {
                if (orgGroup != null && orgGroup.devices != null) {
                    FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Org " + orgGroup.orgId + ", size " + orgGroup.devices.size());
                    for (DeviceInfoModel deviceInfo : orgGroup.devices) {
                        if (deviceInfo != null) {
                            FocusDeviceObject focusDeviceObject3 = new FocusDeviceObject(deviceInfo);
                            // pendingDeviceUid must be positive to match, so 0 never auto-selects;
                            // if several devices share that uid, the last one seen wins.
                            if (this.activity.pendingDeviceUid > 0 && focusDeviceObject3.deviceUid == this.activity.pendingDeviceUid) {
                                focusDeviceObject = focusDeviceObject3;
                            }
                            this.activity.deviceList.add(focusDeviceObject3);
                        }
                    }
                }
            }
            // Selection runs only after every group has been added.
            if (focusDeviceObject != null) {
                this.activity.onDeviceSelected(focusDeviceObject, true);
            }
        }
    }

    @Override
    public final void onProgress(Object data, int progress) {
    }

    /**
     * A failure leaves deviceList as it was.
     */
    @Override
    public final void onException(String code, String msg) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "List devices fail:" + code + "," + msg);
    }
}
