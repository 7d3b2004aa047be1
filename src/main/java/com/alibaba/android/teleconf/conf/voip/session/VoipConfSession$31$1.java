/*
 * Runnable, posted to the main thread, for a failed add-member or recall-member request. It first
 * notifies the status listener, choosing the action from the outer observer's recall flag. Then,
 * when SessionUtilV3 puts the error code on its blacklist, it marks the affected member as
 * USER_STATE_NO_PERMISSION.
 */
package com.alibaba.android.teleconf.conf.voip.session;

import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VoipConfSession$31$1 implements Runnable {
    private static transient IpChange $ipChange;
    final String val$code;
    /**
     * The session info the outer observer resolved: its own val$info, or, when that was null and
     * the code is blacklisted, the result of a lookup by the first member's uid.
     */
    final VoipConfSessionInfo val$inviteInfo;
    final String val$reason;
    final VoipConfSession$31 this$0;

    VoipConfSession$31$1(VoipConfSession$31 voipConfSession$31, String string, String string2, VoipConfSessionInfo voipConfSessionInfo) {
        this.this$0 = voipConfSession$31;
        this.val$code = string;
        this.val$reason = string2;
        this.val$inviteInfo = voipConfSessionInfo;
    }

    @Override
    public void run() {
        VoipConfContract.ConfAction confAction;
        block4 : {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50012")) {
                ipChange.ipc$dispatch("50012", new Object[]{this});
                return;
            }
            if (this.this$0.this$0.mStatusListener == null) break block4;
            // recall true reports ACTION_RECALL_MEM; false reports ACTION_ADD_MEM.
            confAction = this.this$0.val$recall ? VoipConfContract.ConfAction.ACTION_RECALL_MEM : VoipConfContract.ConfAction.ACTION_ADD_MEM;
            this.this$0.this$0.mStatusListener.onConfActionException(confAction, this.val$code, this.val$reason);
        }
        // This runs whether or not a listener exists, because it sits outside the block. For a
        // blacklisted code the outer observer has already set USER_STATE_JOINING, so the state
        // ends as USER_STATE_NO_PERMISSION.
        if (!SessionUtilV3.isInBlackList(this.val$code)) return;
        this.this$0.this$0.updateUserState(this.val$inviteInfo, TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION);
    }
}
