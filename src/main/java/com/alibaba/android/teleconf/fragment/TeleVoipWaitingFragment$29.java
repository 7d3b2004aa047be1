/*
 * Receives the session from a call attempt and sets up the waiting screen for that session's
 * state. It stores the session on the fragment first, and finishes the activity with an exception
 * alarm when the session or call manager is missing. CALLING and CALLED both post a ring through
 * TeleVoipWaitingFragment$29$1 500 ms later; that task reads the same fragment.avSession. CALLING
 * also arms the fragment's timeoutRunnable for 20000 ms. TALKING copies the manager's audio-route
 * state onto the fragment, and HOLD calls access$18300.
 */
package com.alibaba.android.teleconf.fragment;

import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.MainHandler;
import unnamed.StringUtils2;

final class TeleVoipWaitingFragment$29 implements DataCallback {
    final TeleVoipWaitingFragment fragment;

    TeleVoipWaitingFragment$29(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(Object data, int progress) {
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        // Exceptions are only logged as "Make call exp: ", code, "," and reason; the screen does
        // not change.
        AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, StringUtils2.join(new String[]{"Make call exp: ", code, ",", reason}));
    }

    @Override
    public final void onDataReceived(Object data) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        boolean isCalling = true;
        // The session is stored before the null check, so a null result also clears any earlier
        // session on the fragment.
        this.fragment.avSession = (IAVSession) data;
        if (this.fragment.avSession == null || this.fragment.callManager == null) {
            AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "VoIP was canceled quickly and finish ");
            // A null session or manager ends here with an alarm carrying 0 and a fixed message,
            // and the method returns before any state handling.
            TeleVoipWaitingFragment.access$17900(this.fragment, TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, 0, "VoIP call is canceled immediately");
            this.fragment.finishActivity();
            return;
        }
        AVCallState callState = this.fragment.avSession.getCallState();
        if (callState == AVCallState.CALLING || callState == AVCallState.CALLED) {
            TeleVoipWaitingFragment.access$19300(this.fragment, false);
            if (callState == AVCallState.CALLING) {
                // Outgoing call: the timeout runs 20000 ms later unless removed elsewhere, and the
                // speaker is turned off.
                MainHandler.getHandler().postDelayed(this.fragment.timeoutRunnable, 20000);
                this.fragment.callManager.turnOffSpeaker();
                AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Turn off speaker when voip calling");
            } else {
                // Incoming call: the call id is recorded with the invite-receive page event, the
                // speaker is turned on, and isCalling becomes false so the delayed ring uses the
                // incoming type.
                String callId = this.fragment.avSession.getCallId();
                Map<String, String> args = new HashMap<>();
                args.put("callId", callId);
                CallbackFactory.getInstance().ctrlClicked(null, "phone_voip_invite_recv_page", args);
                this.fragment.callManager.turnOnSpeaker();
                AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Turn on speaker when voip called");
                isCalling = false;
            }
            // Because of the 500 ms delay, the ring task must recheck the activity and the state
            // before playing.
            MainHandler.getHandler().postDelayed(new TeleVoipWaitingFragment$29$1(this, isCalling), 500);
        } else if (callState == AVCallState.TALKING) {
            // Bluetooth, wired headset, voice mode and device name are refreshed before
            // access$20400 and access$19300. access$20400 runs only when the manager reports audio
            // connected.
            this.fragment.bluetoothConnected = this.fragment.callManager.isBluetoothConnected();
            this.fragment.wiredHeadsetPlugged = this.fragment.callManager.isWiredHeadsetPlugged();
            this.fragment.voiceMode = this.fragment.callManager.getVoiceMode();
            this.fragment.bluetoothDeviceName = this.fragment.getBluetoothDeviceName();
            if (this.fragment.callManager.isAudioConnected()) {
                TeleVoipWaitingFragment.access$20400(this.fragment, true);
            }
            TeleVoipWaitingFragment.access$19300(this.fragment, false);
        } else if (callState == AVCallState.HOLD) {
            // A HOLD session calls access$18300 with false and CALLING; any other state does
            // nothing.
            TeleVoipWaitingFragment.access$18300(this.fragment, false, AVCallState.CALLING);
        }
    }
}
