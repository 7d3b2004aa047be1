/*
 * Shows a toast when the audio output route changes during a conference, comparing the new route
 * with the one stored last time. onAudioOutModeChanged picks the fitting toast and then stores the
 * new route through setAudioOutMode, which also turns toasts on for later changes.
 */
package com.alibaba.android.teleconf.operation;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;

public class TeleVoiceTipHelper {
    private boolean isNoEarphone;// 外放  受话
    private boolean isHeadset;// 耳机
    private boolean isBluetooth;// 蓝牙
    private boolean isHandFree;// 外放
    /**
     * Starts false, so the first reported route is only stored unless setShowToast or the
     * four-argument setter turned toasts on.
     */
    private boolean showToast = false;

    public void onAudioOutModeChanged(boolean handFree, boolean headset, boolean bluetooth) {
        LogUtil.logD("TeleVoiceTipHelper", "onAudioOutModeChanged : isHandFree = " + handFree + " isHeadset = " + headset + " isBluetooth = " + bluetooth);
        // Example: moving from a wired headset to the speaker with hand-free on gives noEarphone
        // true while isNoEarphone was false, so only the speaker toast appears.
        boolean noEarphone = !headset && !bluetooth;
        if (showToast) {
            if (bluetooth && !isBluetooth) {
                AndTools.showToast(ResHelper.getString(R.string.st_conference_audio_bluebooth_play));
            }

            // Bluetooth takes precedence over a wired headset. The earphone toast fires only when
            // no Bluetooth is active and the headset is new or replaces Bluetooth.
            if (!bluetooth && headset && (isBluetooth || !isHeadset)) {
                AndTools.showToast(ResHelper.getString(R.string.st_conference_audio_earphone_play));
            }

            // Without earphones, switching hand-free on or off is enough on its own to toast
            // speaker or receiver.
            if (noEarphone && (!isNoEarphone || handFree != isHandFree)) {
                if (handFree) {
                    AndTools.showToast(ResHelper.getString(R.string.st_conference_audio_speaker_play));
                } else {
                    AndTools.showToast(ResHelper.getString(R.string.st_conference_audio_receiver_play));
                }
            }
        }
        setAudioOutMode(handFree, headset, bluetooth);
    }


    public void setAudioOutMode(boolean handFree, boolean headset, boolean bluetooth) {
        setAudioOutMode(handFree, headset, bluetooth, true);
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /**
     * Always overwrites the stored route. Callers that want silent updates pass false for
     * showToast.
     */
    public void setAudioOutMode(boolean handFree, boolean headset, boolean bluetooth, boolean showToast) {
        isNoEarphone = !(headset || bluetooth);
        isHandFree = handFree;
        isHeadset = headset;
        isBluetooth = bluetooth;
        this.showToast = showToast;
    }
}
