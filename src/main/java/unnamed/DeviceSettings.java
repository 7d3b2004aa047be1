package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * The phone's own settings a call page follows.
 */
public final class DeviceSettings {

    private DeviceSettings() {
    }

    /** Whether the phone vibrates when it rings (ringer on vibrate, or "vibrate when ringing"). */
    public static boolean isVibrateEnabled() {
        Context context = AppContextHolder.getContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            return true;
        }
        return Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing", 0) == 1;
    }
}
