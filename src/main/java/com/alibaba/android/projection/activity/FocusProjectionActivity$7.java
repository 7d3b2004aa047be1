/*
 * Long-click handler that shows a debug string of device ids in debugInfoView. The string starts
 * with currentDevice's deviceUid when that uid is positive, then adds ":" and the first selected
 * device's uid. E.g. uids 1001 and 2002 give "1001:2002", and with no current device the string is
 * ":2002". When the string is empty, nothing is shown or scheduled.
 */
package com.alibaba.android.projection.activity;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar6;

import unnamed.MainHandler;

final class FocusProjectionActivity$7 implements View.OnLongClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$7(FocusProjectionActivity activity) {
        super();
        this.this$0 = activity;
    }

    public final boolean onLongClick(View view) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        // A uid of zero or below is left out, but the first selected device's uid is appended
        // whatever its value.
        if(this.this$0.currentDevice != null && this.this$0.currentDevice.deviceUid > 0) {
            builder.append(String.valueOf(this.this$0.currentDevice.deviceUid));
        }

        if(this.this$0.selectedDevices != null && (!this.this$0.selectedDevices.isEmpty())) {
            FocusDeviceObject firstDevice = this.this$0.selectedDevices.get(0);
            if(firstDevice != null) {
                builder.append(":");
                builder.append(String.valueOf(firstDevice.deviceUid));
            }
        }

        String content = builder.toString();
        if(!TextUtils.isEmpty(((CharSequence)content))) {
            // show the device ids for ten seconds
            this.this$0.debugInfoView.setVisibility(View.VISIBLE);
            this.this$0.debugInfoView.setText(((CharSequence)content));
            // The text is hidden again after 10000 ms.
            MainHandler.getHandler().postDelayed(new FocusProjectionActivity$7$1(this), 10000);
        }

        // Returning false leaves the long click unconsumed, so other handling of it can still run.
        return false;
    }
}
