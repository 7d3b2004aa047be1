/*
 * BroadcastReceiver for the device-chosen action that places the chosen FocusDeviceObject into the
 * activity's selectedDevices. A position within the list replaces the device there, and a copy of
 * the old device goes back to deviceStore. The chosen device is then removed from its org list in
 * the store, and the org key is dropped once that list is empty. Afterwards the selected adapter
 * is refreshed. A Running share logs, reports focus_add_remote_share and calls access$19200 with
 * the device. Then access$18100 is called with the current status and sub-status.
 */
package com.alibaba.android.projection.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.FocusDeviceStore;

final class FocusProjectionActivity$60 extends BroadcastReceiver {
    final /* synthetic */ FocusProjectionActivity val$x0;

    FocusProjectionActivity$60(FocusProjectionActivity activity) {
        super();
        this.val$x0 = activity;
    }

    public final void onReceive(Context context, Intent intent) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if("com.workapp.projection.choose.device".equals(intent.getAction())) {
            // Defaults to -1 when the extra is missing, which leads to appending rather than
            // replacing.
            int position = intent.getIntExtra("focus_selected_position", -1);
            FocusDeviceObject chosen = (FocusDeviceObject)intent.getParcelableExtra("choose_devices");
            if(chosen != null) {
                if(this.val$x0.selectedDevices == null) {
                    // A freshly created list skips the replace step, since no position can be in
                    // range yet.
                    this.val$x0.selectedDevices = new ArrayList();
                }
                else {
                    boolean inRange = false;
                    if(position >= 0 && position < this.val$x0.selectedDevices.size()) {
                        inRange = true;
                    }

                    if(inRange) {
                        // the replaced device goes back to the store
                        FocusDeviceObject previous = this.val$x0.selectedDevices.get(position);
                        if(previous != null) {
                            this.val$x0.selectedDevices.remove(previous);
                            // The store receives a new FocusDeviceObject built from the old one,
                            // not the instance just removed.
                            previous = new FocusDeviceObject(previous);
                            this.val$x0.deviceStore.addDevice(previous);
                        }
                    }
                }

                // A chosen device already in the list is neither added again nor marked EDITABLE.
                if(!this.val$x0.selectedDevices.contains(chosen)) {
                    if(position >= 0) {
                        // After a replace, inserting at the same index puts the new device where
                        // the old one was, e.g. position 1 in [A,B,C] gives [A,X,C].
                        this.val$x0.selectedDevices.add(position, chosen);
                    }
                    else {
                        this.val$x0.selectedDevices.add(chosen);
                    }

                    chosen.showType = FocusDeviceObject.ShowType.EDITABLE;
                }
            }

            // The org-list cleanup runs only when selectedDevices ends up non-empty, and it looks
            // up the store map by String.valueOf(orgId).
            if(this.val$x0.selectedDevices != null && !this.val$x0.selectedDevices.isEmpty()) {
                FocusDeviceStore store = this.val$x0.deviceStore;
                if(chosen != null) {
                    String orgKey = String.valueOf(chosen.orgId);
                    List orgList = store.orgDevices.get(orgKey);
                    if(orgList != null && orgList.contains(chosen)) {
                        orgList.remove(chosen);
                        if(orgList.size() == 0) {
                            store.orgDevices.remove(orgKey);
                        }
                    }
                }
            }

            if(this.val$x0.selectedDevices != null && !this.val$x0.selectedDevices.isEmpty() && this.val$x0.selectedAdapter != null) {
                this.val$x0.selectedAdapter.setDevices(this.val$x0.selectedDevices);
            }

            // chosen may be null here when the intent carried no device, and it is passed to
            // access$19200 as is.
            if(this.val$x0.appShareStatus == FocusProjectionActivity.AppShareStatus.Running) {
                FocusProjectionActivity.log("focus", FocusProjectionActivity.LOG_TAG, "Start remote prj if needed");
                CallbackFactory.getInstance().ctrlClicked("focus_add_remote_share");
                FocusProjectionActivity.access$19200(this.val$x0, chosen);
            }

            // Runs for every broadcast with this action, even when no device was chosen.
            FocusProjectionActivity.access$18100(this.val$x0, this.val$x0.appShareStatus, this.val$x0.appShareSubStatus);
        }
    }
}
