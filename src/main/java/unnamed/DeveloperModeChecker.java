package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the developer options may be shown: only in a debuggable build of the app.
 */
public final class DeveloperModeChecker {

    private DeveloperModeChecker() {
    }

    public static boolean isEnabled() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
