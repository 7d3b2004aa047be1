/*
 * Runs the meeting form's location step. When both location permissions are held, it calls
 * onLocationPermissionGranted on the activity at once; otherwise it requests them. The activity
 * must pass its permission result into onRequestPermissionsResult, which makes the same call only
 * when every requested permission came back granted.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.alibaba.android.ding.activity.CreateEventActivity;

/**
 * Location permission step of the meeting form: the location search starts at once when the
 * permission is held, else after the user grants it.
 */
public final class LocationPermissionDispatcher {
    private static final int REQUEST_LOCATION = 0x1d2;
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private LocationPermissionDispatcher() {
    }

    public static void requestLocationWithPermissionCheck(CreateEventActivity activity) {
        if (activity == null) {
            return;
        }
        // One missing permission is enough to request both of them together.
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(PERMISSIONS, REQUEST_LOCATION);
                return;
            }
        }
        activity.onLocationPermissionGranted();
    }

    public static void onRequestPermissionsResult(CreateEventActivity activity, int requestCode, int[] grantResults) {
        // Other request codes belong to other flows, and an empty result array means the request
        // was cancelled.
        if (requestCode != REQUEST_LOCATION || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // On a denial the method returns without telling the activity anything.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        activity.onLocationPermissionGranted();
    }
}
