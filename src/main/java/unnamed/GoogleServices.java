/*
 * Reports whether the Google Play services package is installed and enabled. It answers false
 * rather than throwing when the context is null, the package is absent or the package manager
 * fails.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks whether Google Play services are installed and enabled on the device.
 */
public class GoogleServices {

    public static final String GMS_PACKAGE = "com.google.android.gms";

    private GoogleServices() {
    }

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Flags 0 ask for no extra metadata; only the enabled flag of the application info is
            // read.
            return context.getPackageManager().getApplicationInfo(GMS_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
