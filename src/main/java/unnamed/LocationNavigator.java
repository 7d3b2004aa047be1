/*
 * Opens a place on the ding detail map after checking both location permissions. When a permission
 * is missing, it keeps the place in a static field and asks the fragment for the permissions. The
 * fragment must pass its result to onRequestPermissionsResult, which clears the pending place and
 * opens it only if every permission was granted and the fragment still has an activity.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.alibaba.android.ding.fragment.DingDetailFragment;
import com.amap.api.services.core.PoiItem;

/**
 * Opens a meeting place on the map page of the ding detail, asking for the location permission
 * first when it is not granted yet (the place waits for the answer).
 */
public final class LocationNavigator {
    private static final int REQUEST_OPEN_LOCATION = 0x1d1;
    private static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Only one place can wait; a second request before the answer replaces the first.
     */
    private static PoiItem pendingPoi;

    private LocationNavigator() {
    }

    public static void openLocationWithPermissionCheck(Fragment fragment, Activity activity, PoiItem poiItem) {
        if (activity == null || poiItem == null) {
            return;
        }
        if (hasPermissions(activity)) {
            DingDetailFragment.openLocation(activity, poiItem);
        } else {
            pendingPoi = poiItem;
            // On this path the fragment must not be null, since it receives the permission result.
            fragment.requestPermissions(PERMISSIONS, REQUEST_OPEN_LOCATION);
        }
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_OPEN_LOCATION) {
            return;
        }
        PoiItem poiItem = pendingPoi;
        // The place is cleared before any check, so a denied request never opens it later.
        pendingPoi = null;
        // An empty result array, as when the request is cancelled, counts as not granted.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        // getActivity is null when the fragment was detached while the permission dialog was
        // showing.
        if (granted && poiItem != null && fragment.getActivity() != null) {
            DingDetailFragment.openLocation(fragment.getActivity(), poiItem);
        }
    }

    private static boolean hasPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
