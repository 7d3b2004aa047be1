/*
 * Finishes the case where a remote user publishes before the session has info for them: once the
 * session has built that info, the user's stream is subscribed. A success with non-null info posts
 * AddRemoteMemberRunnable to the main looper, which subscribes confUserId through the listener's
 * session. A failure only logs, and null info does nothing, so in both cases no subscription is
 * made.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AddRemoteMemberCallback implements ConfObserverCenter.Callback<VideoConfSessionInfo> {
    // Hot-patch hook; when set, calls are dispatched to the patch instead.
    private static transient IpChange $ipChange;
    /**
     * The conference user id from the publish event, kept for the later subscribe call.
     */
    final String confUserId;
    final RemoteVideoSubscribeListener listener;

    AddRemoteMemberCallback(RemoteVideoSubscribeListener remoteVideoSubscribeListener, String string) {
        this.listener = remoteVideoSubscribeListener;
        this.confUserId = string;
    }

    @Override
    public void onFailed(String string, String string2, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43294")) {
            ipChange.ipc$dispatch("43294", new Object[]{this, string, string2, throwable});
            return;
        }
        LogUtil.logE("VideoConfSession", "addMemberIntoCacheByConfUserId error code =" + string + " reason = " + string2);
    }

    @Override
    public void onSuccess(VideoConfSessionInfo videoConfSessionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43305")) {
            ipChange.ipc$dispatch("43305", new Object[]{this, videoConfSessionInfo});
            return;
        }
        // A null result is dropped without logging, and the user is not subscribed.
        if (videoConfSessionInfo != null) {
            MainLooperHandler.instance().post(new AddRemoteMemberRunnable(this));
        }
    }
}
