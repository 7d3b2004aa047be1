/*
 * Plays and stops conference sounds, and switches audio between speaker and earpiece, through one
 * shared instance. It keeps two ringers: `ringer` for the main incoming or calling ringtone, which
 * is recreated on each playRingtone call and registered with TeleConfVoipHelper, and `tipRinger`
 * for short cue tones, which is created once and reused. playVoipEnter schedules the enter cue 200
 * ms later on the main looper, and stopVoipRingTone cancels both that pending task and any playing
 * cue. Speaker switching updates the device state manager and, when a conference object is given,
 * that conference's audio output mode. Every public method first checks whether the runtime
 * reports a replacement for its key, and dispatches there instead of running its own body.
 */
package com.alibaba.android.teleconf.refactor.util;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.legacy.AVDeviceStateManager;
import com.alibaba.android.teleconf.legacy.VoipRinger;
import com.alibaba.android.teleconf.operation.TeleConfVoipHelper;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alivc.live.conf.constants.AlivcVideoConfAudioOutputMode;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RingUtil {
    private static transient IpChange $ipChange;

    public static final String TAG = "RingUtilV3";

    /**
     * Created lazily and then reused, because removeCallbacks can only cancel a pending post when
     * it is given the same Runnable instance.
     */
    private Runnable enterTipsTask = null;

    /**
     * Main ringtone player; isRing, stopRingtone and releaseRingtone act on whichever instance
     * playRingtone created last.
     */
    private VoipRinger ringer;
    /**
     * Cue-tone player, kept apart from the main ringer so that stopping a cue leaves the main
     * ringtone playing.
     */
    private VoipRinger tipRinger;

    public void enableSpeaker(boolean enabled, AlivcVideoConf alivcVideoConf) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63812")) {
            change.ipc$dispatch("63812", new Object[]{this, enabled, alivcVideoConf});
            return;
        }
        // Not forced, so the speaker is only switched when its current state differs from the
        // requested one.
        enableSpeaker(enabled, false, alivcVideoConf);
    }

    public boolean isRing() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63832")) {
            return ((Boolean) change.ipc$dispatch("63832", new Object[]{this})).booleanValue();
        } else if (ringer != null) {
            return ringer.isRinging();
        }
        return false;
    }

    public boolean isSpeakerOn(AlivcVideoConf alivcVideoConf) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63835")) {
            return ((Boolean) change.ipc$dispatch("63835", new Object[]{this, alivcVideoConf})).booleanValue();
        }
        // A null conference counts as speaker output; only an explicit receiver mode counts as
        // off, and the device manager must also report the speaker on.
        boolean isSpeaker = alivcVideoConf == null || alivcVideoConf.speaker().getAudioOutputMode() != AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeReceiver;
        boolean isSpeakerOn = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isSpeakerOn();
        LogUtil.logD(TAG, "isSpeakerOn " + isSpeaker + ",isOn" + isSpeakerOn);
        return isSpeaker && isSpeakerOn;
    }

    public void playRingtone(VoipConfContract.RingType ringType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63839")) {
            change.ipc$dispatch("63839", new Object[]{this, ringType});
            return;
        }
        LogUtil.logD(TAG, "playRingtone " + ringType);
        if (ringType == null) {
            return;
        }
        // Clears the ringer object registered with the helper before a new one takes its place.
        if (TeleConfVoipHelper.getInstance().getRingerObj() != null) {
            TeleConfVoipHelper.getInstance().resetRingerObj();
            ringer = null;
        }
        ringer = new VoipRinger(DingtalkBase.getInstance().getApplication());
        if (ringType == VoipConfContract.RingType.RING_INCOMING) {
            // Bluetooth counts only when a headset is connected and the connect permission is
            // granted; otherwise the ringtone is sent to the speaker.
            boolean isBluetoothConnect = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isBluetoothHeadsetConnected() && TelePermissionCheckUtil.hasBluetoothConnectPermission();
            if (!isBluetoothConnect) {
                enableSpeaker(true, null);
            }
            ringer.ring(
                    R.raw.incoming,
                    6, true, !isBluetoothConnect, false, null);
        } else if (ringType == VoipConfContract.RingType.RING_CALLING) {
            // The speaker is switched only when a session exists, and its conference is passed so
            // that its output mode changes as well.
            VideoConfSession session = VideoConfEngine.getInstance().getConfSession();
            if (session != null) {
                enableSpeaker(true, session.getAlivcVideoConf());
            }
            ringer.ring(
                    R.raw.calling_suf,
                    0, true, false, true, null);
        }
        if (ringer != null) {
            TeleConfVoipHelper.getInstance().setRingerObj(ringer, false);
        }
    }

    public void playVoipEnter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63843")) {
            change.ipc$dispatch("63843", new Object[]{this});
            return;
        }
        // Built once, on the first call, so that later calls can cancel it.
        if (enterTipsTask == null) {
            enterTipsTask = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "63802")) {
                        $ipChange.ipc$dispatch("63802", new Object[]{this});
                        return;
                    }
                    RingUtil.this.playVoipRingTone(VoipConfContract.RingType.RING_ENTER_TIPS);
                }
            };
        }
        // Removing before posting makes repeated calls within 200 ms collapse into a single cue,
        // played 200 ms after the last call.
        MainLooperHandler.instance().removeCallbacks(enterTipsTask);
        MainLooperHandler.instance().postDelayed(enterTipsTask, 200);
    }

    public void playVoipRingTone(VoipConfContract.RingType ringType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63850")) {
            change.ipc$dispatch("63850", new Object[]{this, ringType});
        } else {
            playVoipRingTone(ringType, null);
        }
    }

    public void releaseRingtone() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63860")) {
            change.ipc$dispatch("63860", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "releaseRingtone");
        if (ringer != null) {
            ringer.release();
        }
    }

    public void stopRingtone() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63864")) {
            change.ipc$dispatch("63864", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "stopRingtone");
        if (ringer != null) {
            ringer.stopRing();
        }
    }

    public void stopVoipRingTone() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63867")) {
            change.ipc$dispatch("63867", new Object[]{this});
            return;
        }
        if (tipRinger != null && tipRinger.isRinging()) {
            tipRinger.stopRing();
        }
        // Also cancels an enter cue that is still waiting, so that it cannot sound after the stop.
        if (enterTipsTask != null) {
            MainLooperHandler.instance().removeCallbacks(enterTipsTask);
        }
    }

    private RingUtil() {
    }

    public static RingUtil getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63826")) {
            return (RingUtil) change.ipc$dispatch("63826", new Object[0]);
        }
        // The holder class is initialised only on first access, and JVM class initialisation
        // creates INSTANCE exactly once.
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final RingUtil INSTANCE = new RingUtil();
    }

    public void enableSpeaker(boolean enabled, boolean force, AlivcVideoConf alivcVideoConf) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63818")) {
            change.ipc$dispatch("63818", new Object[]{this, enabled, force, alivcVideoConf});
            return;
        }
        LogUtil.logD(TAG, "endbled =" + enabled + ",beForce = " + force);
        AlivcVideoConfAudioOutputMode audioOutputMode = null;
        // Traced cases: (true, false) with the speaker already on returns without doing anything;
        // (false, false) always turns the speaker off; (false, true) turns it off only if it is
        // currently on.
        if (enabled) {
            if (force || !isSpeakerOn(alivcVideoConf)) {
                AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).turnOnSpeaker();
                audioOutputMode = AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeSpeaker;
            } else {
                return;
            }
        } else if (!force || isSpeakerOn(alivcVideoConf)) {
            AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).turnOffSpeaker();
            audioOutputMode = AlivcVideoConfAudioOutputMode.AlivcVideoConfAudioOutputModeReceiver;
        } else {
            return;
        }
        // With a null conference, only the device-level speaker state changes.
        if (alivcVideoConf != null) {
            alivcVideoConf.speaker().setAudioOutputMode(audioOutputMode);
        }
    }

    public void playVoipRingTone(VoipConfContract.RingType ringType, VoipRinger.IRingCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63854")) {
            change.ipc$dispatch("63854", new Object[]{this, ringType, callback});
            return;
        }
        LogUtil.logD(TAG, "playtipRingTone " + ringType);
        if (ringType == null) {
            return;
        }
        // Created on first use and kept for all later cues.
        if (tipRinger == null) {
            tipRinger = new VoipRinger(DingtalkBase.getInstance().getApplication());
        }
        // Stops the current cue first, so that two cues never overlap on this ringer.
        if (tipRinger.isRinging()) {
            tipRinger.stopRing();
        }
        // Each type maps to its own raw sound; a type not listed here plays nothing.
        switch (ringType) {
            case RING_CALLER_PRE:
                tipRinger.ring(R.raw.calling_pre, 0, true, false, true, callback);
                return;
            case RING_IN_BUSY:
                tipRinger.ring(R.raw.in_busy, 0, false, false, true, callback);
                return;
            case RING_CALLEE_NOT_CONNECT:
                tipRinger.ring(R.raw.not_connected, 0, false, false, true, callback);
                return;
            case RING_ENTER_TIPS:
                tipRinger.ring(R.raw.st_tele_ring, 0, false, false, true, callback);
                return;
            case RING_CALLER_WAITING:
                tipRinger.ring(R.raw.moh, 0, true, false, true, callback);
                return;
            case RING_CALLING:
                tipRinger.ring(R.raw.calling_suf, 0, true, false, true, callback);
                return;
            case RING_ENDING:
                tipRinger.ring(R.raw.hangup_dudu, 0, true, false, true, callback);
                return;
            case RING_INCOMING:
                tipRinger.ring(R.raw.incoming, 6, false, false, true, callback);
                return;
            default:
                return;
        }
    }
}
