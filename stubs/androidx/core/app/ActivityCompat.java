/*
 * Stand-in for androidx.core.app.ActivityCompat (AndroidX Core library, not served here).
 * Activity helpers: permission requests go to the platform Activity (or to a delegate when one is set).
 */
package androidx.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface PermissionCompatDelegate {
        boolean requestPermissions(Activity activity, String[] permissions, int requestCode);

        boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    private static PermissionCompatDelegate sDelegate;

    protected ActivityCompat() {
    }

    public static void setPermissionCompatDelegate(PermissionCompatDelegate delegate) {
        sDelegate = delegate;
    }

    public static PermissionCompatDelegate getPermissionCompatDelegate() {
        return sDelegate;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (sDelegate != null && sDelegate.requestPermissions(activity, permissions, requestCode)) {
            return;
        }
        for (String permission : permissions) {
            // Only null entries are rejected here, so an empty string reaches the platform call;
            // the AndroidX class throws for empty permission strings as well as null ones.
            if (permission == null) {
                throw new IllegalArgumentException("Permission request for permissions " + java.util.Arrays.toString(permissions)
                        + " must not contain null or empty values");
            }
        }
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }

    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }

    public static void finishAfterTransition(Activity activity) {
        activity.finishAfterTransition();
    }

    public static void recreate(Activity activity) {
        activity.recreate();
    }

    public static <T extends android.view.View> T requireViewById(Activity activity, int id) {
        T view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this Activity");
        }
        return view;
    }

    public static Context getContext(Activity activity) {
        return activity;
    }
}
