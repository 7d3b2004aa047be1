package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Whether a link is one of the app's own pages: a page the manifest declares for it (the Navigator
 * opens those; other links go to the web router).
 */
public final class RouteUtils {

    private RouteUtils() {
    }

    public static boolean isNavigatorUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        android.content.Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
