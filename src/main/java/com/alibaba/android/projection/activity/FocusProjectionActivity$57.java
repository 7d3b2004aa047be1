/*
 * Callback for creating a remote projection session. A non-null SessionResult with a null or 200
 * code uploads a remote_succ click event. Any other code logs the code and desc and calls
 * setRemoteProjecting(false). In both cases the result's sessionId replaces the activity's
 * sessionId. A null result changes nothing, while onException logs and resets remote projecting
 * the same way a failed code does.
 */
package com.alibaba.android.projection.activity;

import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.pnf.dex2jar6;

import unnamed.DataCallback;
import unnamed.SessionResult;

final class FocusProjectionActivity$57 implements DataCallback {
    final /* synthetic */ FocusProjectionActivity val$x0;

    FocusProjectionActivity$57(FocusProjectionActivity activity) {
        super();
        this.val$x0 = activity;
    }

    public final void onDataReceived(Object data) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        Object received = data;
        SessionResult result = ((SessionResult)received);
        if(result != null) {
            if(result.code == null || result.code.intValue() == 200) {
                DoraemonUT.uploadClickProps(null, "remote_succ", null, "a2q0r.11900331.1.remote_succ");
            }
            else {
                String module = "focus";
                String tag = FocusProjectionActivity.LOG_TAG;
                StringBuilder message = new StringBuilder("Create remote projection fail:");
                message.append(result.code);
                message.append(",");
                message.append(result.desc);
                FocusProjectionActivity.log(module, tag, message.toString());
                this.val$x0.setRemoteProjecting(false);
            }

            // Assigned after the branch, so a failed result also overwrites the activity's
            // sessionId with whatever it carries.
            this.val$x0.sessionId = result.sessionId;
        }
    }

    public final void onProgress(Object data, int progress) {
    }

    /**
     * Unlike a failed result, this path leaves sessionId unchanged.
     */
    public final void onException(String code, String reason) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        String module = "focus";
        String tag = FocusProjectionActivity.LOG_TAG;
        StringBuilder message = new StringBuilder("Create remote projection fail:");
        message.append(code);
        message.append(",");
        message.append(reason);
        FocusProjectionActivity.log(module, tag, message.toString());
        this.val$x0.setRemoteProjecting(false);
    }
}
