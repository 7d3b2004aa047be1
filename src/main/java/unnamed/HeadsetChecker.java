/*
 * Answers whether a headset is among the current audio outputs, through one shared instance bound
 * to the audio manager; isHeadsetOn scans the output devices afresh on each call.
 */
package unnamed;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Whether a headset (wired, USB or Bluetooth) is connected, asked from the platform's audio
 * manager.
 */
public final class HeadsetChecker {

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile HeadsetChecker sInstance;

    private final AudioManager audioManager;

    private HeadsetChecker(Context context) {
        // The application context keeps the singleton from holding an activity; a null audio
        // manager is treated by isHeadsetOn as no headset.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static HeadsetChecker getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HeadsetChecker.class) {
                if (sInstance == null) {
                    sInstance = new HeadsetChecker(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isHeadsetOn() {
        if (audioManager == null) {
            return false;
        }
        // The first output of a listed headset type returns true; speakers and other types fall
        // through to the next device.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
