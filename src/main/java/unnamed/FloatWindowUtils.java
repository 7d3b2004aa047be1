package unnamed;

import android.os.Build;

/** Floating windows over other apps need the overlay permission from Android 6. */
public final class FloatWindowUtils {

    private FloatWindowUtils() {
    }

    public static boolean needPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
