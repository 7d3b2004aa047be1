/*
 * Runnable, posted to the main thread, that subscribes to a remote user once a session info has
 * been created for them. It uses the conf user id captured by VoipConfSession$9$1.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VoipConfSession$9$1$1 implements Runnable {
    private static transient IpChange $ipChange;
    final VoipConfSession$9$1 this$1;

    VoipConfSession$9$1$1(VoipConfSession$9$1 voipConfSession$9$1) {
        this.this$1 = voipConfSession$9$1;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50353")) {
            ipChange.ipc$dispatch("50353", new Object[]{this});
            return;
        }
        // Reaches the session through two outer links, from the callback to the subscribe listener
        // to VoipConfSession.
        this.this$1.this$0.this$0.subscribeMember(this.this$1.val$confUserId);
    }
}
