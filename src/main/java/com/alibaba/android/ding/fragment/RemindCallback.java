/*
 * Handles the outcome of a repeat-reminder request sent from the meeting status list. On success
 * it returns the fragment to mode 2, restarts the cooldown from the server's next remind time and
 * shows a success toast. On failure it shows either a plain error or a tip dialog. Both paths do
 * nothing once the fragment is no longer added.
 */
package com.alibaba.android.ding.fragment;

import android.text.TextUtils;

import com.alibaba.android.ding.data.object.RemindAgainResultObject;
import com.pnf.dex2jar8;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.CountdownTimer;
import unnamed.DataCallback;
import unnamed.DingTaskUtil;
import unnamed.Logger;

final class RemindCallback implements DataCallback {
    final DingMeetingStatusV2Fragment fragment;

    RemindCallback(DingMeetingStatusV2Fragment dingMeetingStatusV2Fragment) {
        this.fragment = dingMeetingStatusV2Fragment;
    }

    @Override
    public final void onDataReceived(Object obj) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        RemindAgainResultObject remindAgainResultObject = (RemindAgainResultObject) obj;
        if (this.fragment.isAdded()) {
            // The switch back to mode 2 happens before the result is checked, so even a null
            // result restores the urge button.
            this.fragment.setChoosingMode(2);
            if (remindAgainResultObject != null) {
                if (this.fragment.isOperationEnabled()) {
                    if (this.fragment.countdownTimer == null) {
                        this.fragment.countdownTimer = new CountdownTimer(1000L);
                        this.fragment.countdownTimer.listener = new CountdownListener(this.fragment);
                    }
                    // Example: a nextRemindTime 60000 ms after now gives a delay of 60000 and the
                    // bar shows the wait; a time already past stops the timer and reopens
                    // reminding.
                    long delay = remindAgainResultObject.nextRemindTime - ActivityUtils.getCurrentTimeMillis();
                    if (delay <= 0) {
                        this.fragment.countdownTimer.setRunning(false);
                    } else {
                        this.fragment.countdownTimer.setRunning(true);
                        this.fragment.countdownTimer.setRemainingTime(delay);
                    }
                    this.fragment.refreshViews();
                }
            }
            // Shown for any delivered result, including null.
            ActivityUtils.showToast(AppResources.string.and_ding_inform_again_success);
        }
    }

    @Override
    public final void onProgress(Object obj, int progress) {
    }

    @Override
    public final void onException(String code, String reason) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (this.fragment.isAdded()) {
            // For these three codes, a non-empty server message is shown in a tip dialog. Any
            // other code, or an empty message, goes to showError.
            if (!TextUtils.equals("431018", code) && !TextUtils.equals("431033", code) && !TextUtils.equals("431036", code)) {
                ActivityUtils.showError(code, reason);
            } else if (TextUtils.isEmpty(reason)) {
                ActivityUtils.showError(code, reason);
            } else {
                DingTaskUtil.showTipDialog(this.fragment.getActivity(), reason, null);
            }
            // Logged for every code, after the message is shown.
            Logger.log("[DingMeetingStatusV2Fragment] remindUnResponseUser failed, errorCode:", code, ", errorMsg:", reason);
        }
    }
}
