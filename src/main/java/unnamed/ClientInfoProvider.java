package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The client description sent with a login request: package name and version name of this app,
 * e.g. "com.example.app/1.2.0". Empty when no application is at hand.
 */
public class ClientInfoProvider {

    private ClientInfoProvider() {
    }

    public static String getClientInfo() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                version = info.versionName;
            }
        } catch (Exception e) {
            version = "";
        }
        return context.getPackageName() + "/" + version;
    }
}
