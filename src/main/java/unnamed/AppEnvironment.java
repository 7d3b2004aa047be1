package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running build.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    /** True for internal (debuggable) builds of the app. */
    public static boolean isInternalBuild() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
