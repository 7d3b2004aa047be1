/*
 * Callback passed to addMemberIntoCacheByConfUserId when a remote user publishes before a session
 * info is cached for them. When it receives a non-null info, it posts VoipConfSession$9$1$1 to the
 * main thread to subscribe to that user's conf user id. Failures are ignored.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VoipConfSession$9$1
implements ConfObserverCenter.Callback<VoipConfSessionInfo> {
    private static transient IpChange $ipChange;
    final String val$confUserId;
    final VoipConfSession$9 this$0;

    VoipConfSession$9$1(VoipConfSession$9 voipConfSession$9, String string) {
        this.this$0 = voipConfSession$9;
        this.val$confUserId = string;
    }

    @Override
    public void onSuccess(VoipConfSessionInfo voipConfSessionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50358")) {
            ipChange.ipc$dispatch("50358", new Object[]{this, voipConfSessionInfo});
            return;
        }
        // A null result means no subscription is attempted.
        if (voipConfSessionInfo == null) return;
        this.this$0.this$0.postToMainThread(new VoipConfSession$9$1$1(this));
    }

    @Override
    public void onFailed(String string, String string2, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50356")) {
            ipChange.ipc$dispatch("50356", new Object[]{this, string, string2, throwable});
            // Apart from the hook, the body is empty: nothing is subscribed or reported on
            // failure.
            return;
        }
    }

}
