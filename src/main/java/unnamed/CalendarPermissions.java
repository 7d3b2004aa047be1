/*
 * Checks whether this process holds READ_CALENDAR, asking through the application context with its
 * own pid and uid.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** Whether the app may read the system calendar. */
public final class CalendarPermissions {

    private CalendarPermissions() {
    }

    public static boolean hasPermission() {
        Context context = AppContext.getInstance().getContext();
        // When no context is available, the permission counts as not granted.
        return context != null && context.checkPermission(Manifest.permission.READ_CALENDAR,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
