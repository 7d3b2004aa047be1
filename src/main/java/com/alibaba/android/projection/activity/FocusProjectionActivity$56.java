/*
 * Runnable that acts only when the activity holds a non-empty sessionId. It wraps that id in a
 * SessionIdPayload inside a ProjectorCommand built with 8, sends it for the device through
 * access$17600, and logs the String that call returns.
 */
package com.alibaba.android.projection.activity;

import android.text.TextUtils;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.pnf.dex2jar6;

import unnamed.ProjectorCommand;
import unnamed.SessionIdPayload;
import unnamed.StringUtils2;

final class FocusProjectionActivity$56 implements Runnable {
    final /* synthetic */ FocusProjectionActivity val$x0;
    final /* synthetic */ FocusDeviceObject val$x1;

    FocusProjectionActivity$56(FocusProjectionActivity activity, FocusDeviceObject object) {
        super();
        this.val$x0 = activity;
        this.val$x1 = object;
    }

    public final void run() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // A null or empty sessionId skips the send and logs nothing.
        if(!TextUtils.isEmpty(this.val$x0.sessionId)) {
            String result = (String)FocusProjectionActivity.access$17600(this.val$x0, this.val$x1, new ProjectorCommand(8, new SessionIdPayload(this.val$x0.sessionId)));
            String module = "focus";
            String tag = FocusProjectionActivity.LOG_TAG;
            String[] parts = new String[2];
            parts[0] = "setSessionId result ";
            // A null reply is logged as the text "null", giving the line "setSessionId result
            // null".
            if(result == null) {
                result = "null";
            }

            parts[1] = result;
            FocusProjectionActivity.log(module, tag, StringUtils2.concat(parts));
        }
    }
}
