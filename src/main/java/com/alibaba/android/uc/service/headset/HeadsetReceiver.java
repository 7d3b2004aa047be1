/*
 * Pauses media when audio output is lost. registerHeadsetReceiver registers a receiver for the
 * audio-becoming-noisy and Bluetooth headset connection-state broadcasts, but only when the feeds
 * config enables headset interruption. onReceive then turns matching disconnect events into a
 * doPause call on the wrapped IPauseAbleElement. The caller keeps the returned receiver and later
 * hands it, with the same context, to unRegisterHeadsetReceiver; a null return means nothing was
 * registered.
 */
package com.alibaba.android.uc.service.headset;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 停止播放的触发因子
 * <p/>
 * Intent.ACTION_HEADSET_PLUG、AudioManager.ACTION_AUDIO_BECOMING_NOISY 用来监听有线、蓝牙断开引起的音频输出端变化。
 * BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED 用来监听所有蓝牙设备连接状态的变化。
 *
 * @see IPauseAbleElement
 */
public class HeadsetReceiver extends BroadcastReceiver {
    /**
     * Hook checked at the top of every method: when AndroidInstantRuntime reports support for the
     * method's id string, the call and its arguments are forwarded through ipc$dispatch and the
     * body below is skipped.
     */
    private static transient IpChange $ipChange;

    private IPauseAbleElement pauseElement;

    /**
     * Package-private, so code outside this package obtains instances through
     * registerHeadsetReceiver.
     */
    HeadsetReceiver(@NonNull IPauseAbleElement pauseElement) {
        this.pauseElement = pauseElement;
    }

    private void pausePlayback() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96381")) {
            change.ipc$dispatch("96381", new Object[]{this});
            return;
        }

        if (pauseElement != null) {
            pauseElement.doPause();
        }
    }

    /**
     * Returns null without registering when needHeadsetInterruptMedia() is false, so callers must
     * null-check before unregistering.
     */
    @Nullable
    public static final HeadsetReceiver registerHeadsetReceiver(@NonNull Context context, @NonNull IPauseAbleElement pauseElement) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96383")) {
            return (HeadsetReceiver) change.ipc$dispatch("96383", new Object[]{context, pauseElement});
        }

        if (!STFeedsConfigHelper.instance().needHeadsetInterruptMedia()) {
            return null;
        }

        // These literals are the values of AudioManager.ACTION_AUDIO_BECOMING_NOISY and
        // BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, which onReceive matches.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        HeadsetReceiver headsetReceiver = new HeadsetReceiver(pauseElement);
        context.registerReceiver(headsetReceiver, filter);
        return headsetReceiver;
    }

    public static final void unRegisterHeadsetReceiver(@NonNull Context context, @NonNull HeadsetReceiver headsetReceiver) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96384")) {
            change.ipc$dispatch("96384", new Object[]{context, headsetReceiver});
            return;
        }

        // Android throws IllegalArgumentException if this receiver is not currently registered on
        // this context, so call this once per successful registration.
        context.unregisterReceiver(headsetReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96382")) {
            change.ipc$dispatch("96382", new Object[]{this, context, intent});
            return;
        }

        String action = intent.getAction();
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // A missing extra yields -1, which matches neither disconnect state, so such a
            // broadcast is only logged.
            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
            Logger.d("HeadsetReceiver", action + " " + state);
            // Connected and connecting states are ignored. DISCONNECTING and DISCONNECTED each
            // pause, so a disconnect that broadcasts both calls doPause twice.
            if (BluetoothHeadset.STATE_DISCONNECTING == state ||
                    BluetoothHeadset.STATE_DISCONNECTED == state) {
                String msg = BluetoothHeadset.STATE_DISCONNECTING == state ? "STATE_DISCONNECTING" : "STATE_DISCONNECTED";
                STFeedsTraceUtils.info("HeadsetReceiver", TOCTrackerMsgBean.builder().setMsg(msg).build());
                pausePlayback();
            }
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            int state = intent.getIntExtra("state", -1);
            Logger.d("HeadsetReceiver", action + " " + state);
            // The plug broadcast's state extra is 0 when unplugged and 1 when plugged; -1 (absent)
            // is ignored.
            if (0 == state) {
                pausePlayback();
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            Logger.d("HeadsetReceiver", action);
            STFeedsTraceUtils.info("HeadsetReceiver", TOCTrackerMsgBean.builder().setMsg("ACTION_AUDIO_BECOMING_NOISY").build());
            pausePlayback();
        }
    }
}
