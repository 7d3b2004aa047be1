/*
 * Forwards media-button broadcasts from the headset hook and play/pause keys to the call page's
 * click callback, which is held in the MediaButtonHandler singleton. Only ACTION_UP events for
 * those four key codes fire the callback, so one press triggers it once rather than on both key
 * down and key up.
 */
package com.alibaba.android.teleconf.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.MediaButtonHandler;

public class VoIPMediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = VoIPMediaButtonReceiver.class.getSimpleName();

    // 响应媒体事件的监听器
    private MediaButtonHandler.MediaCallback clickListener = MediaButtonHandler.getInstance().mediaCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (intent != null) {
            if(TextUtils.equals(intent.getAction(), Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent != null) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        AppLogger2.log("tele_conf", TAG, "KeyEvent: " + keyEvent.toString());
                        int code = keyEvent.getKeyCode();
                        // the call page's handler now (a receiver instance may outlive a page)
                        clickListener = MediaButtonHandler.getInstance().mediaCallback;
                        if ((code == KeyEvent.KEYCODE_HEADSETHOOK
                                || code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                                || code == KeyEvent.KEYCODE_MEDIA_PLAY
                                || code == KeyEvent.KEYCODE_MEDIA_PAUSE) && clickListener != null) {
                            clickListener.onClick();
                        }
                    }
                }
            }
            // Runs for every non-null intent, whether or not the action or key code matched, so an
            // ordered media-button broadcast stops here and lower-priority receivers do not get
            // it.
            abortBroadcast();
        }
    }

}
