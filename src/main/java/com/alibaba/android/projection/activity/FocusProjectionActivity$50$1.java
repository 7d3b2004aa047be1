/*
 * Callback for the device-info lookup started by the outer refresh task. On valid data it rebuilds
 * the activity's currentDevice from the model. If sharing is Preparing or Running and the uid
 * differs from the captured device, it calls an activity helper with that captured device. If the
 * uids match, it reports onDeviceChecked(true). Every other outcome, including an exception,
 * reports onDeviceChecked(false).
 */
package com.alibaba.android.projection.activity;

import com.pnf.dex2jar6;

import unnamed.DeviceInfoModel;
import unnamed.DataCallback;
import unnamed.StringUtils2;

final class FocusProjectionActivity$50$1 implements DataCallback {
    final /* synthetic */ FocusProjectionActivity$50 this$1;

    FocusProjectionActivity$50$1(FocusProjectionActivity$50 focusProjectionActivity$50) {
        this.this$1 = focusProjectionActivity$50;
    }

    public final void onDataReceived(Object obj) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        DeviceInfoModel model = (DeviceInfoModel) obj;
        // A model is rejected when it or its uid is null, or when the uid is zero or negative; for
        // example, a uid of 0 logs here and falls to the false report.
        if (model == null || model.uid == null || model.uid <= 0) {
            FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Invalid device model");
        } else {
            // currentDevice is replaced before the comparisons, so the freshly fetched uid is
            // compared with the uid of the device captured when the task was built.
            this.this$1.this$0.currentDevice = this.this$1.this$0.currentDevice.fromIDLModel(model);
            if ((this.this$1.this$0.appShareStatus == FocusProjectionActivity.AppShareStatus.Preparing || this.this$1.this$0.appShareStatus == FocusProjectionActivity.AppShareStatus.Running) && this.this$1.this$0.currentDevice.deviceUid != this.this$1.val$deviceObject.deviceUid) {
                FocusProjectionActivity.access$20200(this.this$1.this$0, this.this$1.val$deviceObject);
                return;
            } else if (this.this$1.this$0.currentDevice.deviceUid == this.this$1.val$deviceObject.deviceUid) {
                this.this$1.this$0.onDeviceChecked(true);
                return;
            }
        }
        // This line is reached for an invalid model, and also for a valid one whose uid differs
        // while sharing is neither Preparing nor Running.
        this.this$1.this$0.onDeviceChecked(false);
    }

    /**
     * Progress updates are ignored; only the final data or an exception changes state.
     */
    public final void onProgress(Object obj, int i) {
    }

    public final void onException(String str, String str2) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat("Get device info by id fail ", str, ",", str2));
        this.this$1.this$0.onDeviceChecked(false);
    }
}
