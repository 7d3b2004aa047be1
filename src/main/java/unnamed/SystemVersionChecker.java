package unnamed;

import android.os.Build;

/**
 * Screen projection needs the platform's screen capture (MediaProjection, Android 5.0).
 */
public final class SystemVersionChecker {
    private SystemVersionChecker() {
    }

    public static boolean isValidVersion() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
