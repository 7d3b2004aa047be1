/*
 * Broadcast receiver that handles battery, screen and conference-ending broadcasts. Low battery
 * with a status other than 2 posts a warning to the main handler. Screen off stops the ring of a
 * CALLED session. Screen on toggles the proximity lock during TALKING or CALLING. A
 * conference-ending broadcast with call_type 10001 calls access$18200 with true and the no-error
 * code. Other actions are ignored.
 */
package com.alibaba.android.teleconf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.MainHandler;
import unnamed.ProximityLock;

final class TeleVoipWaitingFragment$7 extends BroadcastReceiver {
    final TeleVoipWaitingFragment fragment;

    TeleVoipWaitingFragment$7(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        String action = intent.getAction();
        if (TextUtils.equals(action, "android.intent.action.BATTERY_CHANGED")) {
            // A missing level reads as 0, so a broadcast without it counts as low battery unless
            // status is 2.
            int batteryLevel = intent.getIntExtra("level", 0);
            // Example: level 5 with status 3 posts the warning; level 6, or any level with status
            // 2, does not.
            if (intent.getIntExtra("status", 0) != 2 && batteryLevel <= 5) {
                MainHandler.getHandler().post(new TeleVoipWaitingFragment$7$1(this));
            }
        } else if (TextUtils.equals(action, "android.intent.action.SCREEN_OFF")) {
            AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Power off");
            if (this.fragment.avSession != null) {
                AVCallState state = this.fragment.avSession.getCallState();
                // Only a CALLED session has its ring stopped when the screen turns off.
                if (state != null && state == AVCallState.CALLED) {
                    this.fragment.stopRing();
                }
            }
        } else if (TextUtils.equals(action, "android.intent.action.SCREEN_ON")) {
            AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Power on");
            if (this.fragment.avSession != null && this.fragment.callManager != null) {
                AVCallState state = this.fragment.avSession.getCallState();
                if (state != null && (state == AVCallState.TALKING || state == AVCallState.CALLING)) {
                    // The lock is released when it is held and nearEar is true. It is acquired
                    // when it is not held, nearEar is false and the speaker is off. Any other
                    // combination leaves it as it is.
                    if (ProximityLock.isHeld() && this.fragment.nearEar) {
                        AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Disable proximity sensor");
                        Context sensorContext = this.fragment.context;
                        ProximityLock.release();
                    } else if (!ProximityLock.isHeld() && !this.fragment.nearEar && !this.fragment.callManager.isSpeakerOn()) {
                        AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "Enable proximity sensor");
                        ProximityLock.acquire(this.fragment.context);
                    }
                }
            }
        } else if (TextUtils.equals(action, "com.alibaba.dingtalk.telebase.action.CONF_ENDING")) {
            // A missing call_type reads as -1 and is ignored; only 10001 reaches access$18200.
            if (intent.getIntExtra("call_type", -1) == 10001) {
                TeleVoipWaitingFragment.access$18200(this.fragment, true, AVError.ErrorCode.Err_NoErr.Value());
            }
        }
    }
}
