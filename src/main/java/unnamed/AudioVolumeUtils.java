/*
 * Moves the voice-call stream volume one step up or down and shows the system volume bar; both
 * public methods go through one helper.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Steps the voice-call volume up or down, showing the system's volume bar.
 */
public final class AudioVolumeUtils {

    private AudioVolumeUtils() {
    }

    public static void raiseVolume(Context context) {
        adjust(context, AudioManager.ADJUST_RAISE);
    }

    public static void lowerVolume(Context context) {
        adjust(context, AudioManager.ADJUST_LOWER);
    }

    private static void adjust(Context context, int direction) {
        // A null context or a missing audio service makes the call do nothing instead of throwing.
        AudioManager audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, direction, AudioManager.FLAG_SHOW_UI);
        }
    }
}
