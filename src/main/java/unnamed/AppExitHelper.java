package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Leaves the app for the system page where the user lets it draw over other apps (the projection
 * page's floating-window warning: "go to settings").
 */
public final class AppExitHelper {
    private AppExitHelper() {
    }

    public static void exitApp() {
        android.content.Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger2.log("focus", "AppExitHelper", "no overlay settings " + e);
        }
    }
}
