package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.wukong.openav.internal.engine.AVCore;

/**
 * Audio routing of an AV call: while a call runs the device is in communication mode with audio
 * focus held; when it stops the mode found at start-up comes back.
 */
public class AVAudioManager {

    private final AVCore core;
    private final AudioManager audioManager;
    /** The mode to return to when the call audio stops. */
    private int savedMode = AudioManager.MODE_NORMAL;
    private boolean started;

    public AVAudioManager(AVCore core, Context context) {
        this.core = core;
        this.audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setAudioMode(int mode) {
        savedMode = mode;
    }

    public synchronized void start() {
        if (started || audioManager == null) {
            return;
        }
        started = true;
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(core != null && core.speakerOn);
        audioManager.setMicrophoneMute(core != null && core.muted);
    }

    public synchronized void stop() {
        if (!started || audioManager == null) {
            return;
        }
        started = false;
        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(null);
    }

    public synchronized boolean isStarted() {
        return started;
    }
}
