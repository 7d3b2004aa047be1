/*
 * Routes call audio between the loudspeaker and the earpiece, both on the device and on an
 * optional video conference, and plays call tones through two VoipRinger players held by one
 * process-wide instance. The main ringtone player is rebuilt on each playRingtone call and
 * registered with TeleConfVoipHelper. Short status tones share one lazily created tipRinger, which
 * is stopped before each new tone, so only one status tone plays at a time. playVoipEnter posts
 * the enter tone to the main looper 200 ms ahead and stopVoipRingTone cancels it, so the pending
 * Runnable is part of the shared state. Each public method first asks AndroidInstantRuntime
 * whether a replacement exists for its id; if one does, the call goes to ipc$dispatch and the body
 * is skipped.
 */
package com.alibaba.android.teleconf.conf.util;

import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.constants.StRtcVideoConfAudioOutputMode;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.legacy.AVDeviceStateManager;
import com.alibaba.android.teleconf.legacy.VoipRinger;
import com.alibaba.android.teleconf.operation.TeleConfVoipHelper;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RingUtilV3 {
    private static transient IpChange $ipChange;
    public static final String TAG = "RingUtilV3";
    /**
     * Built once by playVoipEnter and then reused, so removeCallbacks with the same reference can
     * cancel any pending post; it stays null until the first enter tip.
     */
    private Runnable enterTipTask = null;
    /**
     * Main ringtone player, replaced by a new VoipRinger on every playRingtone call; isRing,
     * stopRingtone and releaseRingtone act only on the latest one.
     */
    private VoipRinger ringer;
    /**
     * Player for status tones, created on first use and kept for the life of the singleton.
     */
    private VoipRinger tipRinger;

    /**
     * Lazy holder: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization runs that only once, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final RingUtilV3 INSTANCE = new RingUtilV3();

        private SingletonHolder() {
        }
    }

    public static RingUtilV3 getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "32738")) {
            return (RingUtilV3) $ipChange.ipc$dispatch("32738", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    private RingUtilV3() {
    }

    /**
     * Switches only when the requested state differs from isSpeakerOn, so a repeated call does
     * nothing. With conf null only the device manager is switched; otherwise the conference output
     * mode is also set to match. Example: enabled=true while conf reports Receiver makes
     * isSpeakerOn false, so the device speaker is turned on and conf is set to Speaker.
     */
    public void enableSpeaker(boolean enabled, StRtcVideoConf conf) {
        if (AndroidInstantRuntime.support($ipChange, "32719")) {
            $ipChange.ipc$dispatch("32719", new Object[]{this, Boolean.valueOf(enabled), conf});
            return;
        }
        LogUtil.logD(TAG, "enabled =" + enabled + ",beForce = false");
        if (enabled && !isSpeakerOn(conf)) {
            AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).turnOnSpeaker();
            StRtcVideoConfAudioOutputMode audioOutputMode = StRtcVideoConfAudioOutputMode.Speaker;
            if (conf != null) {
                conf.audio().setAudioOutputMode(audioOutputMode);
            }
        } else if (!enabled && isSpeakerOn(conf)) {
            AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).turnOffSpeaker();
            StRtcVideoConfAudioOutputMode audioOutputMode2 = StRtcVideoConfAudioOutputMode.Receiver;
            if (conf != null) {
                conf.audio().setAudioOutputMode(audioOutputMode2);
            }
        }
    }

    /**
     * Reflects only the main ringer, not tones on tipRinger, and gives false until playRingtone
     * has run once.
     */
    public boolean isRing() {
        if (AndroidInstantRuntime.support($ipChange, "32742")) {
            return ((Boolean) $ipChange.ipc$dispatch("32742", new Object[]{this})).booleanValue();
        } else if (this.ringer != null) {
            return this.ringer.isRinging();
        } else {
            return false;
        }
    }

    /**
     * True only when the device manager reports the speaker on and the conference, if given, is
     * not in Receiver mode. A null conf counts as speaker, so the result then rests on the device
     * alone. Example: device on but conf in Receiver gives beSpeaker=false, and false is returned.
     */
    public boolean isSpeakerOn(StRtcVideoConf conf) {
        boolean onSpeaker;
        if (AndroidInstantRuntime.support($ipChange, "32744")) {
            return ((Boolean) $ipChange.ipc$dispatch("32744", new Object[]{this, conf})).booleanValue();
        }
        boolean beSpeaker = true;
        if (conf != null && conf.audio().getAudioOutputMode() == StRtcVideoConfAudioOutputMode.Receiver) {
            beSpeaker = false;
        }
        onSpeaker = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isSpeakerOn();
        LogUtil.logD(TAG, "isSpeakerOn " + beSpeaker + " isOn " + onSpeaker);
        return beSpeaker && onSpeaker;
    }

    public void playVoipRingTone(VoipConfContract.RingType type) {
        if (AndroidInstantRuntime.support($ipChange, "32807")) {
            $ipChange.ipc$dispatch("32807", new Object[]{this, type});
            return;
        }
        playVoipRingTone(type, null);
    }

    /**
     * A null type does nothing. Otherwise any tone already playing on tipRinger is stopped, then
     * the raw resource mapped from the type is started. The other arguments pass to
     * VoipRinger.ring unchanged, and callback may be null, as the one-argument overload passes it.
     */
    public void playVoipRingTone(VoipConfContract.RingType type, VoipRinger.IRingCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "32819")) {
            $ipChange.ipc$dispatch("32819", new Object[]{this, type, callback});
            return;
        }
        LogUtil.logD(TAG, "playtipRingTone " + type);
        if (type != null) {
            if (this.tipRinger == null) {
                this.tipRinger = new VoipRinger(DingtalkBase.getInstance().getApplication());
            }
            if (this.tipRinger.isRinging()) {
                this.tipRinger.stopRing();
            }
            switch (type) {
                case RING_INCOMING:
                    this.tipRinger.ring(R.raw.incoming, 6, false, false, true, callback);
                    return;
                case RING_CALLING:
                    this.tipRinger.ring(R.raw.calling_suf, 0, true, false, true, callback);
                    return;
                case RING_CALLER_PRE:
                    this.tipRinger.ring(R.raw.calling_pre, 0, true, false, true, callback);
                    return;
                case RING_CALLER_WAITING:
                    this.tipRinger.ring(R.raw.moh, 0, true, false, true, callback);
                    return;
                case RING_ENDING:
                    this.tipRinger.ring(R.raw.hangup_dudu, 0, true, false, true, callback);
                    return;
                case RING_ENTER_TIPS:
                    this.tipRinger.ring(R.raw.st_tele_ring, 0, false, false, true, callback);
                    return;
                case RING_CALLEE_NOT_CONNECT:
                    this.tipRinger.ring(R.raw.not_connected, 0, false, false, true, callback);
                    return;
                case RING_IN_BUSY:
                    this.tipRinger.ring(R.raw.in_busy, 0, false, false, true, callback);
                    return;
                // An unlisted type starts nothing, although any earlier tone has already been
                // stopped above.
                default:
                    return;
            }
        }
    }

    /**
     * Resets the ringer held by TeleConfVoipHelper before building a fresh one, then registers the
     * new one, so the helper ends up pointing at the ringer made here. Only RING_INCOMING and
     * RING_CALLING start a sound; for other types a new ringer is still registered but never
     * started.
     */
    public void playRingtone(VoipConfContract.RingType ringType) {
        if (AndroidInstantRuntime.support($ipChange, "32753")) {
            $ipChange.ipc$dispatch("32753", new Object[]{this, ringType});
            return;
        }
        LogUtil.logD(TAG, "playRingtone " + ringType);
        if (ringType != null) {
            if (TeleConfVoipHelper.getInstance().getRingerObj() != null) {
                TeleConfVoipHelper.getInstance().resetRingerObj();
                this.ringer = null;
            }
            this.ringer = new VoipRinger(DingtalkBase.getInstance().getApplication());
            if (ringType == VoipConfContract.RingType.RING_INCOMING) {
                // with a usable bluetooth headset the ring stays off the speaker
                boolean beBluetoothChange = AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isBluetoothHeadsetConnected() && TelePermissionCheckUtil.hasBluetoothConnectPermission();
                // Without a usable headset the device speaker is forced on before ringing, and
                // true is passed as the fourth ring argument; with one, neither happens.
                if (!beBluetoothChange) {
                    enableSpeaker(true, null);
                }
                this.ringer.ring(R.raw.incoming, 6, true, !beBluetoothChange, false, null);
            } else if (ringType == VoipConfContract.RingType.RING_CALLING) {
                // Moves the video conference to speaker only when a session exists; otherwise the
                // route is left as it is before the calling tone starts.
                VideoConfSession confSession = VideoConfEngine.getInstance().getConfSession();
                if (confSession != null) {
                    enableSpeaker(true, confSession.getVideoConf());
                }
                this.ringer.ring(R.raw.calling_suf, 0, true, false, true, null);
            }
            if (this.ringer != null) {
                TeleConfVoipHelper.getInstance().setRingerObj(this.ringer, false);
            }
        }
    }

    /**
     * Releases the main ringer but keeps the reference, so isRing and stopRingtone still reach it
     * until playRingtone replaces it.
     */
    public void releaseRingtone() {
        if (AndroidInstantRuntime.support($ipChange, "32835")) {
            $ipChange.ipc$dispatch("32835", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "releaseRingtone");
        if (this.ringer != null) {
            this.ringer.release();
        }
    }

    /**
     * Stops only the main ringer without releasing it; status tones on tipRinger need
     * stopVoipRingTone.
     */
    public void stopRingtone() {
        if (AndroidInstantRuntime.support($ipChange, "32844")) {
            $ipChange.ipc$dispatch("32844", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "stopRingtone");
        if (this.ringer != null) {
            this.ringer.stopRing();
        }
    }

    /**
     * Also cancels a pending enter tip, so a delayed tone cannot start after the stop. The tone
     * is stopped only once tipRinger has been created.
     */
    public void stopVoipRingTone() {
        if (AndroidInstantRuntime.support($ipChange, "32851")) {
            $ipChange.ipc$dispatch("32851", new Object[]{this});
        } else {
            if (this.tipRinger != null && this.tipRinger.isRinging()) {
                this.tipRinger.stopRing();
            }
            if (this.enterTipTask != null) {
                MainLooperHandler.instance().removeCallbacks(this.enterTipTask);
            }
        }
    }

    /**
     * Debounces the enter tip: removing before posting leaves one pending run however often this
     * is called. That run fires 200 ms after the last call and plays RING_ENTER_TIPS on tipRinger.
     */
    public void playVoipEnter() {
        if (AndroidInstantRuntime.support($ipChange, "32786")) {
            $ipChange.ipc$dispatch("32786", new Object[]{this});
            return;
        }
        if (this.enterTipTask == null) {
            this.enterTipTask = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "32673")) {
                        $ipChange.ipc$dispatch("32673", new Object[]{this});
                        return;
                    }
                    // Goes through the outer singleton, so the enter tone shares tipRinger with
                    // the other status tones and stops any tone already playing.
                    RingUtilV3.this.playVoipRingTone(VoipConfContract.RingType.RING_ENTER_TIPS);
                }
            };
        }
        MainLooperHandler.instance().removeCallbacks(this.enterTipTask);
        MainLooperHandler.instance().postDelayed(this.enterTipTask, 200);
    }
}
