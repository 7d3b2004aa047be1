package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and sets the audio mode of the device for the AV engine.
 */
public final class AudioModeUtil {

    public static final int MODE_NORMAL = AudioManager.MODE_NORMAL;
    public static final int MODE_IN_COMMUNICATION = AudioManager.MODE_IN_COMMUNICATION;

    private static volatile Context appContext;

    private AudioModeUtil() {
    }

    /** The device's current audio mode; also remembers the context for {@link #setAudioMode}. */
    public static int getAudioMode(Context context) {
        if (context == null) {
            return MODE_NORMAL;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? MODE_NORMAL : am.getMode();
    }

    /** Sets the audio mode; does nothing before a context was seen by {@link #getAudioMode}. */
    public static void setAudioMode(int mode) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setMode(mode);
        }
    }
}
