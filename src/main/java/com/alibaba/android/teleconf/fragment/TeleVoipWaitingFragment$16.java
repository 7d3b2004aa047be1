/*
 * Runnable that shows a message dialog when the current call volume is below half of its maximum.
 * It first checks that the fragment's activity is still valid, and only logs when it is not.
 */
package com.alibaba.android.teleconf.fragment;

import android.media.AudioManager;

import com.pnf.dex2jar6;

import unnamed.AppContextHolder;
import unnamed.DisplayUtils;
import unnamed.AppLogger2;
import unnamed.R;

final class TeleVoipWaitingFragment$16 implements Runnable {
    final TeleVoipWaitingFragment fragment;

    TeleVoipWaitingFragment$16(TeleVoipWaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        if (!DisplayUtils.isActivityValid(this.fragment.getActivity())) {
            AppLogger2.log("tele_conf", TeleVoipWaitingFragment.TAG, "No volume warning activity invalid");
        } else {
            AudioManager audioManager = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService("audio");
            if (audioManager != null) {
                // Reads stream type 6 while audioConnected is true, otherwise stream type 0, and
                // compares that same stream against its own maximum.
                int streamType = this.fragment.audioConnected ? 6 : 0;
                int volume = audioManager.getStreamVolume(streamType);
                // Integer halving: with a maximum of 7 the threshold is 3, so volume 2 warns and
                // volume 3 does not; with a maximum of 10, volume 4 warns and 5 does not.
                if (volume < audioManager.getStreamMaxVolume(streamType) / 2) {
                    String message = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_low_volume_toast);
                    this.fragment.showMessageDialog(message);
                }
            }
        }
    }
}
