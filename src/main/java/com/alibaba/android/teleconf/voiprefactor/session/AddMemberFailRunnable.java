/*
 * Runs after an add or recall request fails. It reports the failure to the session's status
 * listener and, for codes accepted by SessionUtil.isInBlackList, marks the member as having no
 * permission. It reads the session and the recall flag from the AddMemberObserver that posted it.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;

public class AddMemberFailRunnable implements Runnable {

    final AddMemberObserver outer;
    final String code;
    final String reason;
    final VoipConfSessionInfo info;

    AddMemberFailRunnable(AddMemberObserver outer, String code, String reason, VoipConfSessionInfo info) {
        this.outer = outer;
        this.code = code;
        this.reason = reason;
        this.info = info;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {
            // Recall requests report ACTION_RECALL_MEM and plain adds report ACTION_ADD_MEM; with
            // no listener set, the report is skipped.
            outer.session.statusListener.onConfActionException((outer.recall)? VoipConfContract.ConfAction.ACTION_RECALL_MEM : VoipConfContract.ConfAction.ACTION_ADD_MEM,
                    code, reason);
        }
        if (SessionUtil.isInBlackList(code)) {
            // The observer set this info to USER_STATE_JOINING before posting, so this later call
            // replaces that state.
            outer.session.changeMemberState(info, TeleVideoMemberObject.State.USER_STATE_NO_PERMISSION);
        }
    }
}
