/*
 * Observer for the result of a mute or unmute request on one member, bound to that member's
 * VoipConfSessionInfo. Success is only logged. Failure is logged and handed to
 * VoipConfSession$29$1 through postToMainThread; that Runnable reads mIsMicOpen from the same info
 * to pick the action it reports.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VoipConfSession$29
implements ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> {
    private static transient IpChange $ipChange;
    /**
     * The targeted member, shared with the posted Runnable, which reads mIsMicOpen from it.
     */
    final VoipConfSessionInfo val$info;
    final VoipConfSession this$0;

    VoipConfSession$29(VoipConfSession voipConfSession, VoipConfSessionInfo voipConfSessionInfo) {
        this.this$0 = voipConfSession;
        this.val$info = voipConfSessionInfo;
    }

    @Override
    public void onOperFailed(String string, String string2, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49926")) {
            ipChange.ipc$dispatch("49926", new Object[]{this, string, string2, throwable});
            return;
        }
        LogUtil.logD("VoipConfSession", "muteConfMember fail " + string + "," + string2);
        // The listener is reached through the session's main-thread poster, not directly from this
        // callback; the throwable is only used for logging here and is not passed on.
        this.this$0.postToMainThread(new VoipConfSession$29$1(this, string, string2));
    }

    @Override
    public void onOperSuccess(MultiVideoConferenceControlResultModel multiVideoConferenceControlResultModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49929")) {
            ipChange.ipc$dispatch("49929", new Object[]{this, multiVideoConferenceControlResultModel});
            return;
        }
        // No member state changes on success.
        LogUtil.logD("VoipConfSession", "muteConfMember success");
    }
}
