/*
 * Reports a failed add-member or recall request to the session's status listener. It then marks
 * the member as lacking permission when SessionUtil's blacklist contains the failure code.
 * AddMemberObserver creates it and posts it through MainLooperHandler.
 */
package com.alibaba.android.teleconf.refactor.session;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;

public class AddMemberFailureTask implements Runnable{

    final AddMemberObserver observer;
    final String code;
    final String reason;
    final VideoConfSessionInfo info;

    AddMemberFailureTask(AddMemberObserver observer, String code, String reason, VideoConfSessionInfo info) {
        this.observer = observer;
        this.code = code;
        this.reason = reason;
        this.info = info;
    }

    @Override
    public void run() {

        // With no listener there is nothing to notify, but the blacklist state update below still
        // runs.
        if (observer.session.statusListener != null) {
            VoipConfContract.ConfAction confAction = observer.isRecall ?
                    VoipConfContract.ConfAction.ACTION_RECALL_MEM : VoipConfContract.ConfAction.ACTION_ADD_MEM;

            observer.session.statusListener.onConfActionException(confAction, code, reason);
        }

        if (SessionUtil.isInBlackList(code)) {
            observer.session.updateUserState(info, TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION);
        }
    }
}
