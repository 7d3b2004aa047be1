/*
 * Runnable that reports a failed mute or unmute request to the session's status listener, carrying
 * the error code and reason from the failure callback. The enclosing observer posts it through
 * postToMainThread, so the listener is called on that thread.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VoipConfSession$29$1 implements Runnable {
    private static transient IpChange $ipChange;
    final VoipConfSession$29 this$0;
    final String val$code;
    final String val$reason;

    VoipConfSession$29$1(VoipConfSession$29 voipConfSession$29, String string, String string2) {
        this.this$0 = voipConfSession$29;
        this.val$code = string;
        this.val$reason = string2;
    }

    @Override
    public void run() {
        VoipConfContract.ConfAction confAction;
        block2 : {
            IpChange ipChange = $ipChange;
            // When the static IpChange hook is set and supports this method key, the call is
            // forwarded to it and the body below is skipped.
            if (AndroidInstantRuntime.support(ipChange, "49917")) {
                ipChange.ipc$dispatch("49917", new Object[]{this});
                return;
            }
            // With no status listener the failure is dropped without notice.
            if (this.this$0.this$0.mStatusListener == null) break block2;
            // The action comes from mIsMicOpen as read when the Runnable runs: true reports
            // ACTION_UNMUTE_MEM, false reports ACTION_MUTE_MEM.
            confAction = this.this$0.val$info.mIsMicOpen ? VoipConfContract.ConfAction.ACTION_UNMUTE_MEM : VoipConfContract.ConfAction.ACTION_MUTE_MEM;
            this.this$0.this$0.mStatusListener.onConfActionException(confAction, this.val$code, this.val$reason);
        }
    }
}
