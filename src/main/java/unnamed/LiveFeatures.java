package unnamed;

import android.os.Build;

/** What the live push engine offers on this device. */
public final class LiveFeatures {

    private LiveFeatures() {
    }

    /** High definition needs hardware encoding, which the engine uses from Android 5. */
    public static boolean isHdSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Replays are saved on the server for every live. */
    public static boolean isSaveReplaySupported() {
        return true;
    }

    /** The beauty filter runs on the engine's GL renderer (Android 4.3 and later). */
    public static boolean isBeautySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** The beauty filter at high definition needs a 64-bit device. */
    public static boolean isHdBeautySupported() {
        return isBeautySupported() && Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
