/*
 * Delayed Runnable that starts the call ring, but only if the activity is still valid and the
 * session is still CALLING or CALLED. It releases any ringer TeleRingManager already holds before
 * starting a new ring, then attaches the fragment's ringPlayer when one exists. isCalling picks
 * the ring type passed to access$17800: 0 for an outgoing call, 3 for an incoming one.
 */
package com.alibaba.android.teleconf.fragment;

import com.alibaba.android.teleconf.legacy.VoipRinger;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.TeleRingManager;

final class TeleVoipWaitingFragment$29$1 implements Runnable {
    final TeleVoipWaitingFragment$29 this$1;
    final boolean val$isCalling;

    TeleVoipWaitingFragment$29$1(TeleVoipWaitingFragment$29 callback, boolean isCalling) {
        this.this$1 = callback;
        this.val$isCalling = isCalling;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        if (!DisplayUtils.isActivityValid(this.this$1.fragment.getActivity())) {
            AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Activity destroyed when playing ring");
        } else {
            // The state is read again here because it can change during the 500 ms delay before
            // this task runs; any other state only logs.
            AVCallState callState = this.this$1.fragment.avSession.getCallState();
            if (AVCallState.CALLING == callState || AVCallState.CALLED == callState) {
                VoipRinger ringer = TeleRingManager.getInstance().ringer;
                // An existing ringer is released first so an earlier ring is not left in
                // TeleRingManager when the new one starts.
                if (ringer != null) {
                    TeleRingManager.getInstance().release();
                }
                AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, new StringBuilder("Playing start ring ").append(this.val$isCalling).toString());
                TeleVoipWaitingFragment.access$17800(this.this$1.fragment, this.val$isCalling ? 0 : 3, false);
                // ringPlayer is checked after access$17800 runs, and is attached with true only
                // when it is non-null.
                if (this.this$1.fragment.ringPlayer != null) {
                    TeleRingManager.getInstance().attachPlayer(this.this$1.fragment.ringPlayer, true);
                }
            } else {
                AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, new StringBuilder("No ring because invalid state ").append(callState).toString());
            }
        }
    }
}
