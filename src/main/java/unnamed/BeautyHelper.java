/*
 * Answers from the device configuration whether OpenGL ES 2 is available; a missing context or
 * ActivityManager counts as unsupported.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.alibaba.doraemon.Doraemon;

/**
 * Whether the beautified (GL) camera preview can run: it draws through OpenGL ES 2.
 */
public final class BeautyHelper {

    private BeautyHelper() {
    }

    public static boolean isSupported() {
        Context context = Doraemon.getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 3.0 (0x30000) passes and
        // 1.1 (0x10001) fails.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }
}
