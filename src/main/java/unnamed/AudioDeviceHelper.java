package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether a call's audio may be switched between devices (speaker, earpiece, Bluetooth headset):
 * only where the platform offers Bluetooth audio outside a phone call.
 */
public final class AudioDeviceHelper {

    private AudioDeviceHelper() {
    }

    public static boolean isDeviceSwitchEnabled() {
        AudioManager audio = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.isBluetoothScoAvailableOffCall();
    }
}
