/*
 * Runs on the main looper after AddRemoteMemberCallback succeeds, and subscribes the remote
 * conference user on the session that owns the callback's listener.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AddRemoteMemberRunnable implements Runnable {
    // Hot-patch hook; when set, calls are dispatched to the patch instead.
    private static transient IpChange $ipChange;
    final AddRemoteMemberCallback callback;

    AddRemoteMemberRunnable(AddRemoteMemberCallback addRemoteMemberCallback) {
        this.callback = addRemoteMemberCallback;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43264")) {
            ipChange.ipc$dispatch("43264", new Object[]{this});
            return;
        }
        // It reaches the session through the callback and then the listener, so it uses the same
        // session that created the member's info.
        this.callback.listener.session.subscribeMember(this.callback.confUserId);
    }
}
