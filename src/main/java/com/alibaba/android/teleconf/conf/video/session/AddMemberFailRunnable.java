/*
 * Reports a failed add-member or recall request to the session's status listener, on whichever
 * thread runs it; the observer posts it to the main looper. It reads the session and the recall
 * flag through the observer that created it. Only when the failure code is on the session black
 * list does it also mark the member as having no permission.
 */
package com.alibaba.android.teleconf.conf.video.session;

import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AddMemberFailRunnable implements Runnable {
    // Hot-patch hook; when set, calls are dispatched to the patch instead.
    private static transient IpChange $ipChange;
    final String code;
    final VideoConfSessionInfo info;
    final AddMemberObserver observer;
    final String reason;

    AddMemberFailRunnable(AddMemberObserver addMemberObserver, String string, String string2, VideoConfSessionInfo videoConfSessionInfo) {
        this.observer = addMemberObserver;
        this.code = string;
        this.reason = string2;
        this.info = videoConfSessionInfo;
    }

    @Override
    public void run() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42595")) {
            ipChange.ipc$dispatch("42595", new Object[]{this});
            return;
        }
        if (this.observer.session.statusListener != null) {
            AddMemberObserver addMemberObserver = this.observer;
            // A recall failure is reported as ACTION_RECALL_MEM and any other failure as
            // ACTION_ADD_MEM, so the listener can tell the two apart even when the code and reason
            // are the same.
            VoipConfContract.ConfAction confAction = addMemberObserver.isRecall ? VoipConfContract.ConfAction.ACTION_RECALL_MEM : VoipConfContract.ConfAction.ACTION_ADD_MEM;
            addMemberObserver.session.statusListener.onConfActionException(confAction, this.code, this.reason);
        }
        // The observer has already set this member to joining for the same black-listed code
        // before posting, so the no-permission state set here overwrites it.
        if (SessionUtilV3.isInBlackList(this.code)) {
            this.observer.session.updateMemberState(this.info, TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION);
        }
    }
}
