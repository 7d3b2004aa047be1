/*
 * Handles the microphone-permission result for an outgoing call and hands the resulting session,
 * or null, to the stored callback. When permission is granted, it sets the caller id, user-to-user
 * data, business type and conversation id on the fragment's call manager, then places the call. It
 * looks up the session only if the call returned 0. When permission is denied, it puts any current
 * session on HOLD and runs the fragment's access$15100 step.
 */
package com.alibaba.android.teleconf.fragment;

import android.text.TextUtils;

import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.external.IAVSession.AVCallBizType;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.PermissionHelper;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

final class TeleVoipWaitingFragment$10 implements PermissionHelper.Callback {
    final TeleVoipWaitingFragment fragment;
    final DataCallback val$callback;

    TeleVoipWaitingFragment$10(TeleVoipWaitingFragment fragment, DataCallback callback) {
        this.fragment = fragment;
        this.val$callback = callback;
    }

    @Override
    public final void onResult(boolean granted) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        // The session stays null unless permission is granted, the manager exists and callUser
        // returns 0. So the callback at the end sees null for every failure, including a missing
        // call manager.
        IAVSession session = null;
        if (this.fragment.callManager != null) {
            if (granted) {
                AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Make call to " + this.fragment.userId);
                this.fragment.callManager.setCallerId(this.fragment.effectiveCallerId);
                this.fragment.callManager.setUserToUser(this.fragment.userToUser);
                this.fragment.callManager.setBizType(AVCallBizType.BIZ_CALL);
                this.fragment.callManager.setConversationId(this.fragment.conversationId);
                int ret;
                // The PSTN branch passes voipExtra to setExtraInfo and callUser as it is, with no
                // default; only the other branch substitutes a default when it is empty.
                if (this.fragment.callToPstn) {
                    this.fragment.callManager.setExtraInfo(this.fragment.voipExtra, this.fragment.userId);
                    ret = this.fragment.callManager.callUser(this.fragment.userId, this.fragment.userName, this.fragment.voipExtra);
                } else {
                    String extra = this.fragment.voipExtra;
                    if (TextUtils.isEmpty(extra)) {
                        // An empty or null voipExtra becomes "n_" joined with the current user's
                        // id from UserInfoManager.
                        extra = StringUtils2.join("n_", UserInfoManager.getInstance().getUserId());
                    }
                    this.fragment.callManager.setExtraInfo(extra, this.fragment.userId);
                    ret = this.fragment.callManager.callUser(this.fragment.userId, this.fragment.userName);
                }
                // Any nonzero return from callUser counts as failure and leaves the session null.
                if (ret != 0) {
                    session = null;
                } else {
                    session = this.fragment.callManager.getSession(this.fragment.userId);
                }
            } else {
                IAVSession current = this.fragment.callManager.getCurrentSession();
                if (current != null) {
                    current.setCallState(AVCallState.HOLD);
                }
                AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Mic permission denied");
                TeleVoipWaitingFragment.access$15100(this.fragment);
            }
        }
        // Runs on every path, granted or denied, with or without a call manager, so a set callback
        // gets exactly one result.
        if (this.val$callback != null) {
            this.val$callback.onDataReceived(session);
        }
    }
}
