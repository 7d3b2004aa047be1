/*
 * Pauses and resumes an AudioCorePlayer when system audio focus changes and, if a remote config
 * switch is on, when the phone call state changes. Both callbacks go through pauseForFocusLoss,
 * which records a flag and a timestamp only when the player was actually playing. They also go
 * through resumeAfterFocusGain, which restarts playback only if that flag is set, playback is
 * enabled by config and the pause is not older than the configured timeout. Callers set the
 * player, call requestFocus to register, and call clean to abandon focus and stop phone listening.
 * The player may be null at any time, and every path checks it.
 */
package com.calteno.open.audio.service;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.alrebex.securityapimanager.proxy.XTelephonyManagerProxy;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.audio.core.AudioCorePlayer;
import com.calteno.open.audio.util.AudioAguaContants;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.MediaTracker;

/**
 * 电话监听&音频焦点的管理
 *
 */
public class AudioFocusManager {

    public static final String TAG = AudioFocusManager.class.getSimpleName();

    /**
     * Callback for callers; it receives the raw focus code after this manager has already paused
     * or resumed the player.
     */
    public interface IAudioFocusChangedListener {
        void onAudioFocusChange(int focusChange);
    }

    private Context context;
    /**
     * Set only when a transient loss or a call interrupts active playback, and it gates
     * auto-resume, so audio the user had already paused is not restarted.
     */
    private boolean pausedByFocusLoss = false;

    /**
     * Prevents registering the phone listener twice across repeated requestFocus calls; clean
     * resets it.
     */
    private boolean phoneListenerActive = false;
    private AudioCorePlayer player;
    private IAudioFocusChangedListener focusListener;

    /**
     * SystemClock.elapsedRealtime at the moment playback was interrupted; isPlaybackTimedOut
     * measures from it, and it stays zero until the first interruption.
     */
    private long pausedAtMillis = 0;

    //电话监听
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            MediaTracker.reportAudioLogs("AudioFocusManager onCallStateChanged:" + state);
            // A call ending (idle) is treated like a focus gain, ringing or off-hook like a
            // transient focus loss, and any other state is ignored.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    resumeAfterFocusGain();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    pauseForFocusLoss();
                    break;
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };
    AudioFocusManager(Context serviceContext) {
        context = serviceContext;
    }
    /**
     * The player counts as active unless its state is one of the four listed codes; the caller
     * must ensure player is non-null.
     */
    private boolean isPlayerActive() {
        return !(player.getState() == 8 ||
                player.getState() == -1 ||
                player.getState() == 7 ||
                player.getState() == 6);
    }
    //判断下，是否过了playback时间
    private boolean isPlaybackTimedOut() {
        //3600秒之内，可以继续播放
        long timeoutInSeconds = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                "audio_play_back_timeout_seconds", 3600);
        // Example: with the default 3600 the limit is 3,600,000 ms, so a pause at 1,000,000
        // checked at 4,700,000 gives 3,700,000 and counts as timed out.
        return Math.abs(SystemClock.elapsedRealtime() - pausedAtMillis) > timeoutInSeconds * 1000;
    }

    /**
     * 音频焦点监听
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Logger.i(TAG, "onAudioFocusChange:" + focusChange);
                    MediaTracker.reportAudioLogs("AudioFocusManager onAudioFocusChange:" + focusChange);
                    // 对焦点的变化做统一处理，全部传递给调用方
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            resumeAfterFocusGain();
                            break;
                        // A permanent loss pauses but clears the flag, so a later gain or idle
                        // call state will not resume playback automatically.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (player != null && isPlayerActive()) {
                                player.pause();
                            }
                            pausedByFocusLoss = false;
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            pauseForFocusLoss();
                            break;
                        // Every other code, including transient-can-duck, changes nothing here but
                        // still reaches the external listener below.
                        default:
                            break;
                    }

                    // Runs after internal handling for every focus code, so the listener sees the
                    // player already paused or resumed.
                    if (focusListener != null) {
                        focusListener.onAudioFocusChange(focusChange);
                    }
                }
            };

    /**
     * 暂停策略，设置了焦点暂停标识
     */
    private void pauseForFocusLoss(){
        if (player != null) {
            // pause is still called when not playing, but only a playing player sets the flag and
            // time, so a second interruption keeps the first timestamp.
            if (player.isPlaying()) {
                pausedByFocusLoss = true;
                pausedAtMillis = SystemClock.elapsedRealtime();
            }
            player.pause();
        }
    }

    /**
     * 根据是否有焦点标识，决定是恢复焦点
     */
    private void resumeAfterFocusGain() {
        boolean canPlayback = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                "audio_play_back_enable", true);
        // The flag is cleared before play so repeated gain or idle callbacks do not restart
        // playback twice; with a null player the flag stays set.
        if (pausedByFocusLoss && canPlayback && !isPlaybackTimedOut()) {
            if (player != null) {
                pausedByFocusLoss = false;
                player.play();
            }
        }
    }


    /**
     * 请求音频焦点，并按配置监听电话状态
     */
    public void requestFocus() {
        //申请音频焦点
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Permanent AUDIOFOCUS_GAIN on the music stream, so the listener above receives later
            // transient and permanent losses.
            audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        // Phone listening has its own config key defaulting to false, separate from
        // audio_play_back_enable, which only controls resuming.
        boolean canPlayback = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                "audio_play_back_enable_phone_state_changed", false);
        if (canPlayback) {
            //侦听电话
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && phoneStateListener != null && !phoneListenerActive) {
                XTelephonyManagerProxy.listen(tm, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                phoneListenerActive = true;
            }
        }
    }

    /**
     * 外部清理的时候应该回收变量
     */
    public void clean() {
        // The player is cleared first, so any focus or call callback arriving during teardown
        // finds null and does nothing.
        setPlayer(null);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioFocusChangeListener != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
        // Nulling the listener makes a repeated clean skip abandonAudioFocus.
        audioFocusChangeListener = null;
        boolean canPlayback = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE,
                "audio_play_back_enable_phone_state_changed", false);
        if (canPlayback) {
            TelephonyManager tm;
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && phoneStateListener != null) {
                XTelephonyManagerProxy.listen(tm, phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneListenerActive = false;
            }
        }
    }

    public void setAudioFocusListener(IAudioFocusChangedListener listener) {
        focusListener = listener;
    }

    public void setPlayer(AudioCorePlayer player) {
        this.player = player;
    }
}
