/*
 * Runnable that fetches ProjectorInfo for a device through access$19500. It logs the cast code
 * before the fetch, and afterwards logs either the nick, device id and MAC address or a failure
 * line. Whatever comes back, including null, is stored in projectorInfo, with the current
 * wall-clock time in projectorInfoTime. A failed fetch therefore clears any earlier info.
 */
package com.alibaba.android.projection.activity;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.pnf.dex2jar6;

import unnamed.ProjectorInfo;
import unnamed.StringUtils2;

final class FocusProjectionActivity$55 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ FocusDeviceObject val$object;

    FocusProjectionActivity$55(FocusProjectionActivity activity, FocusDeviceObject object) {
        super();
        this.this$0 = activity;
        this.val$object = object;
    }

    public final void run() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        String module = "focus";
        String tag = FocusProjectionActivity.LOG_TAG;
        // A null device is still passed to access$19500; only the log line loses the cast code.
        if(this.val$object != null) {
            StringBuilder message = new StringBuilder("fetchProjectorInfo: code=");
            message.append(this.val$object.deviceCastCode);
            FocusProjectionActivity.log(module, tag, message.toString());
        }
        else {
            FocusProjectionActivity.log(module, tag, "fetchProjectorInfo");
        }

        ProjectorInfo info = FocusProjectionActivity.access$19500(this.this$0, this.val$object);
        if(info != null) {
            String infoModule = "focus";
            String infoTag = FocusProjectionActivity.LOG_TAG;
            String[] parts = new String[6];
            parts[0] = "fetchProjectorInfoSuccess: nick=";
            parts[1] = info.nick;
            parts[2] = "devId=";
            parts[3] = String.valueOf(info.deviceId);
            parts[4] = "macAddr=";
            parts[5] = info.macAddress;
            // StringUtils2.concat gets the six parts in order, e.g. "fetchProjectorInfoSuccess:
            // nick=", the nick, "devId=", then the id text.
            FocusProjectionActivity.log(infoModule, infoTag, StringUtils2.concat(parts));
        }
        else {
            FocusProjectionActivity.log("focus", FocusProjectionActivity.LOG_TAG, "fetchProjectorInfoFailed: errorDesc=result null");
        }

        // Both fields are written on every run, so projectorInfoTime marks the last attempt rather
        // than the last success.
        this.this$0.projectorInfo = info;
        this.this$0.projectorInfoTime = System.currentTimeMillis();
    }
}
