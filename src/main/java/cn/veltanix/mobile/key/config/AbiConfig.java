package cn.veltanix.mobile.key.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * CPU ABI choice of the mobile key SDK: with defaultCpuAbi the SDK loads its native code for the
 * device's primary ABI instead of probing every supported one.
 */
public final class AbiConfig {

    public static volatile boolean defaultCpuAbi = false;

    private static volatile AbiConfig sInstance;

    private final int screenWidth;
    private final int screenHeight;

    private AbiConfig() {
        this(0, 0);
    }

    private AbiConfig(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /** The SDK's view of the device, read once from the display metrics. */
    public static AbiConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AbiConfig.class) {
                if (sInstance == null) {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    sInstance = new AbiConfig(dm.widthPixels, dm.heightPixels);
                }
            }
        }
        return sInstance;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
