/*
 * Holds the AudioManager and a pluggable line-mode setter, and switches output between earpiece
 * and speaker. Each turn method first lets the setter adjust the audio mode, then sets the
 * speakerphone flag. rememberInitMode and recoverInitMode save and restore the mode around that
 * use. One instance is created on the first getInstance call, using that call's context.
 */
package com.alibaba.android.teleconf.legacy;

import android.content.Context;
import android.media.AudioManager;

public class AudioRegulator {

    private static AudioRegulator instance;

    private AudioRegulatorManager.IILineModeSetter lineModeSetter;

    /**
     * Holds 0 until rememberInitMode stores the current mode.
     */
    private int initMode;

    private AudioManager audioManager;

    private AudioRegulator(Context context) {

        if (context == null) {
            // A null context leaves audioManager null, and recoverInitMode then does nothing.
            return;
        }

        audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
    }

    public static synchronized AudioRegulator getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRegulator(context);
        }

        return instance;
    }


    public void recoverInitMode() {
        if (initMode >= 0 && audioManager != null) {
            audioManager.setMode(initMode);
        }
    }

    public void rememberInitMode() {
        initMode = audioManager.getMode();
    }

    public void setLineModeSetter(AudioRegulatorManager.IILineModeSetter modeSetter) {
        lineModeSetter = modeSetter;
    }

    public void turnEarPhoneForce() {

        // The setter runs before the speakerphone change, so the audio mode is already in place
        // when the routing flag flips.
        if (lineModeSetter != null) {
            lineModeSetter.setEarphoneLineMode( audioManager );
        }

        audioManager.setSpeakerphoneOn( false );
    }

    public void turnSpeakerphoneOnForce() {

        if (lineModeSetter != null) {
            lineModeSetter.setSpeakerLineMode( audioManager );
        }

        try {
            // Any exception from enabling the speakerphone is printed and swallowed, so the mode
            // set above stays in effect.
            audioManager.setSpeakerphoneOn( true );
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
