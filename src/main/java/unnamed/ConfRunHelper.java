package unnamed;

import android.content.Context;

/**
 * Puts the device's audio in call mode while a VoIP conference screen runs, and back to normal
 * when it closes.
 */
public final class ConfRunHelper {

    private ConfRunHelper() {
    }

    /** The context is the app's when null. */
    public static void init(Context context) {
        AudioModeUtil.setAudioMode(AudioModeUtil.MODE_IN_COMMUNICATION);
    }

    public static void release() {
        AudioModeUtil.setAudioMode(AudioModeUtil.MODE_NORMAL);
    }
}
