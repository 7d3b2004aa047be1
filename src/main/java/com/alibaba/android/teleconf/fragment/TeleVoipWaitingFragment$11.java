/*
 * Handles the microphone-permission result for answering an incoming call, and does nothing when
 * the fragment has no call manager. If permission is granted and the device is working, it answers
 * the call. If permission is denied, it goes to the same access$15100 step used for a denied
 * outgoing call. If permission is granted but deviceInitFailed is set, it stores an init-failure
 * message and calls access$18200 with false and the no-mic-auth error code.
 */
package com.alibaba.android.teleconf.fragment;

import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.pnf.dex2jar6;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.PermissionHelper;
import unnamed.R;

final class TeleVoipWaitingFragment$11 implements PermissionHelper.Callback {
    final TeleVoipWaitingFragment fragment;

    TeleVoipWaitingFragment$11(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean granted) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        if (this.fragment.callManager != null) {
            if (!this.fragment.deviceInitFailed && granted) {
                // Order here: the ring stops first, then the call is answered, then access$18300
                // runs with true and HOLD.
                this.fragment.stopRing();
                this.fragment.callManager.answer();
                TeleVoipWaitingFragment.access$18300(this.fragment, true, AVCallState.HOLD);
                AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Answer the call");
            } else if (!granted) {
                TeleVoipWaitingFragment.access$15100(this.fragment);
            } else {
                // displayMessage is set before access$18200 is called, in the case where
                // permission was granted but device init failed.
                this.fragment.displayMessage = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_init_fail_title);
                TeleVoipWaitingFragment.access$18200(this.fragment, false, AVError.ErrorCode.Err_SignalNoMicAuth.Value());
            }
        }
    }
}
