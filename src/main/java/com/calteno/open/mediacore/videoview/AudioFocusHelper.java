/*
 * Pauses a video view when audio focus is lost or a phone call rings or connects, and resumes it
 * afterwards if this helper did the pausing. requestFocus registers or removes the audio focus
 * listener and, when the "video_config" switch allows, the call state listener; both listeners
 * route into pauseForInterruption, resumePlayback or the permanent loss branch. pausedByAudioFocus
 * and pauseElapsedTime are shared between pausing and resuming, and a resume only happens after a
 * transient focus or call pause set them.
 */
package com.calteno.open.mediacore.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.alrebex.securityapimanager.proxy.XTelephonyManagerProxy;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.mediacore.MediaTracker;
import com.calteno.open.mediacore.bean.PlayerScene;
import com.calteno.open.mediacore.interfaces.IVideoView;

public class AudioFocusHelper {

    /**
     * Set only when a transient focus or call pause hit a playing view in the background or listen
     * scene; cleared on a resume or a permanent focus loss.
     */
    private boolean pausedByAudioFocus = false;

    private boolean phoneStateListening = false;

    private long pauseElapsedTime = 0;

    public static final String TAG = "AudioFocusHelper";

    /**
     * Only checked by pauseForInterruption; a permanent focus loss still pauses when it is set.
     */
    private boolean ignoreAudioFocus;

    enum States {
        PHONY_STATE, AUDIO_FOCUS
    }


    protected IVideoView mVideoView;

    protected Context mContext;

    protected IVideoView.OnAudioFocusLossListener mAudioFocusLossListener;

    public AudioFocusHelper(Context context, IVideoView videoView) {
        mContext = context;
        mVideoView = videoView;
    }

    private boolean isListenScene() {
        if (mVideoView != null) {
            return mVideoView.getPlayerScene() == PlayerScene.PLAYER_SCENE_LISTEN.getValue();
        }
        return false;
    }

    private boolean isPlaybackTimedOut() {
        long timeoutSeconds = (long)AguaEntry.getInstance().
                getDictValue("video_config", "audio_play_back_timeout_seconds",  3600);
        // With the default of 3600 seconds, a resume is refused once more than 3,600,000 ms of
        // elapsed realtime have passed since the pause.
        return Math.abs(SystemClock.elapsedRealtime() - pauseElapsedTime) > timeoutSeconds * 1000;
    }

    private void pauseForInterruption(States states) {
        if (ignoreAudioFocus) {
            return;
        }

        if (mVideoView != null) {
            // isPlaying is read before pause(), which would otherwise make it false; in the
            // foreground outside the listen scene the view is still paused but not marked for
            // automatic resume.
            if (mVideoView.isPlaying() && (AppLifeCycleMonitor.isBackground() || isListenScene())) {
                pausedByAudioFocus = true;
                pauseElapsedTime = SystemClock.elapsedRealtime();
            }
            MediaTracker.reportAudioLogs(states == States.AUDIO_FOCUS ?
                    "AudioFocusManager AUDIOFOCUS_LOSS_TRANSIENT pause()" : "AudioFocusManager CALL_STATE pause()");
            mVideoView.pause();
        }

        if (mAudioFocusLossListener != null && mVideoView != null) {
            mAudioFocusLossListener.onAudioFocusLossTransient();
        }
    }

    private void resumePlayback() {
        if (pausedByAudioFocus) {
            boolean enablePlaybackOptimize = (boolean)AguaEntry.getInstance().
                    getDictValue("video_config", "audio_play_back_enable", true);
            // A refused resume leaves pausedByAudioFocus set and keeps the original pause time, so
            // a later gain or idle event is checked against that same time.
            if (enablePlaybackOptimize && !isPlaybackTimedOut()) {
                if (mVideoView != null) {
                    pausedByAudioFocus = false;
                    mVideoView.start();
                }
            }
        }
    }

    /**
     * PhoneStateListener : 监听电话状态的变化
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            MediaTracker.reportAudioLogs("AudioFocusManager onCallStateChanged:" + state);
            // Ringing and an active call both count as an interruption; returning to idle tries to
            // resume.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    pauseForInterruption(States.PHONY_STATE);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    resumePlayback();
                    break;
            }
            super.onCallStateChanged(state, phoneNumber);
        }

    };

    /**
     * 监听系统音频的焦点变化
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            MediaTracker.reportAudioLogs("AudioFocusHelper onAudioFocusChange:" + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // The two-argument callback sees whether the view was playing before the pause
                    // below; the no-argument one fires only when it was already stopped.
                    if (mAudioFocusLossListener != null && mVideoView != null) {
                        mAudioFocusLossListener.onAudioFocusLoss(focusChange, mVideoView.isPlaying());
                    }

                    if (mVideoView != null && !mVideoView.isPlaying()) {
                        if (mAudioFocusLossListener != null) {
                            mAudioFocusLossListener.onAudioFocusLoss();
                        }
                    }

                    if (mVideoView != null) {
                        MediaTracker.reportAudioLogs("AudioFocusHelper AUDIOFOCUS_LOSS pause()");
                        mVideoView.pause();
                    }
                    // Permanent loss clears the flag so a later focus gain does not restart
                    // playback.
                    pausedByAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pauseForInterruption(States.AUDIO_FOCUS);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    resumePlayback();
                    break;
            }
        }
    };

    /**
     * 申请音频和监听电话状态
     */
    public void requestFocus(boolean request) {
        if (mContext == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }

        // Focus is requested on STREAM_MUSIC for a lasting gain; passing false abandons it with
        // the same listener object used for the request.
        if (request) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        boolean enablePhoneStateChangedOptimize = (boolean)(AguaEntry.getInstance().
                getDictValue("video_config", "audio_play_back_enable_phone_state_changed", true));
        // When the switch is off, the call state listener is neither added nor removed by this
        // call.
        if (!enablePhoneStateChangedOptimize)  return;

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (request) {
                // phoneStateListening stops a second registration on repeated requests; a release
                // call unregisters and resets it.
                if (!phoneStateListening) {
                    //监听电话状态
                    XTelephonyManagerProxy.listen(tm, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    phoneStateListening = true;
                }
            } else {
                XTelephonyManagerProxy.listen(tm, phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListening = false;
            }
        }

    }

    public void setIgnoreAudioFocus() {
        ignoreAudioFocus = true;
    }

    public void setOnAudioFocusLossListener(IVideoView.OnAudioFocusLossListener audioFocusLossListener) {
        this.mAudioFocusLossListener = audioFocusLossListener;
    }

}
