/*
 * Headset media-button callback that hangs up or accepts depending on the session state. A TALKING
 * or CALLING session goes to access$21500, and a CALLED session goes to access$20700. Any other
 * state, or a missing session, does nothing.
 */
package com.alibaba.android.teleconf.fragment;

import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.MediaButtonHandler;

final class TeleVoipWaitingFragment$8 implements MediaButtonHandler.MediaCallback {
    final TeleVoipWaitingFragment fragment;

    TeleVoipWaitingFragment$8(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        if (this.fragment.avSession != null) {
            AVCallState state = this.fragment.avSession.getCallState();
            // A null state is checked before any comparison, so the button does nothing while the
            // session has no state.
            if (state != null) {
                if (state == AVCallState.TALKING || state == AVCallState.CALLING) {
                    AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Hang up call with HEADSET");
                    TeleVoipWaitingFragment.access$21500(this.fragment);
                } else if (state == AVCallState.CALLED) {
                    AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Accept call with HEADSET");
                    TeleVoipWaitingFragment.access$20700(this.fragment);
                }
            }
        }
    }
}
