package unnamed;

import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (the projection's floating window).
 */
public final class OverlayPermissionUtils {
    private OverlayPermissionUtils() {
    }

    public static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(AppContextHolder.getInstance().getContext());
    }
}
