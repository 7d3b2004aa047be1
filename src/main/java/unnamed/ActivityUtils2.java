package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Activity state checks the drive screens make before touching views from callbacks, and
 * null-safe visibility setters. A null activity counts as gone.
 */
public final class ActivityUtils2 {

    private ActivityUtils2() {
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return isDestroyed(activity);
    }

    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isFinishing(activity);
    }

    /** True when the activity is gone: null, finishing or destroyed. */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isInvalid(activity);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }
}
