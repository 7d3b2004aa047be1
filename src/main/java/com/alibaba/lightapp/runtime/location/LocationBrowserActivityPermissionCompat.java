/*
 * Runs the runtime location-permission flow for LocationBrowserActivity and calls its
 * startOnceLocation2 once fine and coarse location are held. If they are already held the call is
 * immediate; otherwise a RequestLocationPermissionRequest is kept in the static pendingRequest and
 * either a rationale dialog or the system request with code 0 is shown. The activity forwards its
 * permission result to handlePermissionResult, which grants the pending request on success or
 * reports a never-ask or plain denial, then clears it. Most steps also record a statistics event.
 */
package com.alibaba.lightapp.runtime.location;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.dingtalk.permission.annotation.GrantableRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

import java.lang.ref.WeakReference;

public final class LocationBrowserActivityPermissionCompat {
    private LocationBrowserActivityPermissionCompat() {
    }

    /**
     * The same array is passed to every request, check and statistic, keeping them in step.
     */
    private static final String[] locationPermissions = new String[] {"android.permission.ACCESS_FINE_LOCATION", 
                                                                       "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Static, so only one request is tracked at a time; each new requestLocationPermission call
     * that lacks permission overwrites it.
     */
    private static GrantableRequest pendingRequest;

    static void handlePermissionResult(final LocationBrowserActivity target, final int requestCode, final int[] grantResults) {
        // Code 0 is the only code this class requests with; other codes are ignored and leave
        // pendingRequest in place.
        if (requestCode == 0) {

            // On success the pending request, if still set, calls back into the activity to start
            // the location fix.
            if (PermissionCompat.verifyPermissions(target, LocationBrowserActivityPermissionCompat.locationPermissions, grantResults)) {
                if (LocationBrowserActivityPermissionCompat.pendingRequest != null) {
                    // 还存在
                    LocationBrowserActivityPermissionCompat.pendingRequest.grant();
                }

                com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.statistic(target, LocationBrowserActivityPermissionCompat.locationPermissions, com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.Type.grant);
            } else {
                // After a denial, no rationale being due is treated as never-ask; otherwise it is
                // reported as a plain denial.
                if (!PermissionCompat.shouldShowRequestPermissionRationale(target, LocationBrowserActivityPermissionCompat.locationPermissions)) {
                    PermissionCompat.onNeverAsk(target, LocationBrowserActivityPermissionCompat.locationPermissions);
                    com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.statistic(target, LocationBrowserActivityPermissionCompat.locationPermissions, com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.Type.onNeverAsk);
                } else {
                    PermissionCompat.onDenied(target, LocationBrowserActivityPermissionCompat.locationPermissions);
                    com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.statistic(target, LocationBrowserActivityPermissionCompat.locationPermissions, com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.Type.onDenied);
                }

            }

            // Cleared whatever the outcome, so a later result with code 0 grants nothing.
            LocationBrowserActivityPermissionCompat.pendingRequest = null;
        }

    }

    static void requestLocationPermission(final LocationBrowserActivity target, final Bundle savedInstanceState) {
        // Already holding both permissions skips the request and starts the fix straight away.
        if (PermissionCompat.hasSelfPermissions(target,locationPermissions)) {
            target.startOnceLocation2(savedInstanceState);
        }  else {
            LocationBrowserActivityPermissionCompat.pendingRequest = new LocationBrowserActivityPermissionCompat.RequestLocationPermissionRequest(target, savedInstanceState);
            if (PermissionCompat.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                // The dialog gets its own new request object, separate from pendingRequest: its
                // proceed issues the system request and its cancel reports a denial.
                PermissionCompat.showRationDialog(target, locationPermissions, new LocationBrowserActivityPermissionCompat.RequestLocationPermissionRequest(target,savedInstanceState));
                com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.statistic(target, LocationBrowserActivityPermissionCompat.locationPermissions, com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.Type.showRation);
            } else {
                // Code 0 must match the check in handlePermissionResult.
                ActivityCompat.requestPermissions(target, locationPermissions, 0);
                com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.statistic(target, LocationBrowserActivityPermissionCompat.locationPermissions, com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.Type.requestPermissions);
            }

        }

    }

    /**
     * Holds the activity weakly so the static pendingRequest does not keep a finished activity
     * alive; each callback returns quietly once it has been collected. savedBundle is passed
     * through to startOnceLocation2 on grant.
     */
    public static final class RequestLocationPermissionRequest implements GrantableRequest {
        private final WeakReference<LocationBrowserActivity> activityRef;
        private final Bundle savedBundle;

        private RequestLocationPermissionRequest(LocationBrowserActivity target, Bundle savedBundle) {
            activityRef = new WeakReference<>(target);
            this.savedBundle = savedBundle;
        }

        @Override
        public void proceed() {
            LocationBrowserActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target,
                    LocationBrowserActivityPermissionCompat.locationPermissions, 0);
            com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.statistic(target, LocationBrowserActivityPermissionCompat.locationPermissions, com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.Type.requestPermissions);
        }

        @Override
        public void cancel() {
            LocationBrowserActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            PermissionCompat.onDenied(target, LocationBrowserActivityPermissionCompat.locationPermissions);
            com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.statistic(target, LocationBrowserActivityPermissionCompat.locationPermissions, com.alibaba.android.dingtalk.permission.compat.statistic.Statistics.Type.onDenied);
        }

        @Override
        public void grant() {
            LocationBrowserActivity target = activityRef.get();
            if (target == null) {
                return;
            }
            target.startOnceLocation2(savedBundle);
        }
    }
}
