/*
 * Gets one location fix for a caller, first asking for fine-location permission when it is not
 * held. fetchLocationInfo wraps the caller's callback so that every outcome is also logged. It
 * then either locates at once or requests permission through the current activity. After a grant
 * it checks location services. If they are off, it shows a dialog that opens settings and tries
 * again when the app returns to the foreground. doLocate makes a single request through
 * LocationProxy and turns the AMapLocation into a LocationInfo.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.lightapp.runtime.R;
import com.amap.api.location.AMapLocation;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;

public class LocateHelper {

    private static final String TAG = "LocateHelper";

    /**
     * Request code that PermissionCompat uses for the fine-location prompt.
     */
    private static final int REQUEST_PERMISSION_LOCATION_CODE = 100;

    /**
     * Status values passed to onFailure: 1 only on the denial paths, 2 for every other failure.
     */
    static final int STATUS_SUCCESS = 0;
    private static final int STATUS_NO_PERMISSION = 1;
    static final int STATUS_UNKNOWN = 2;

    private static void doLocate(@NonNull final LocateCallback callback) {
        LocationProxy.getInstance(Foundation.getApplication()).startOnceLocation(new LocationCallback() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // A null success result is reported as a failure with status 2 rather than passed
                // on.
                if (aMapLocation == null) {
                    callback.onFailure(STATUS_UNKNOWN, "aMapLocation null");
                    return;
                }

                LocationInfo locationInfo = new LocationInfo();
                locationInfo.latitude = aMapLocation.getLatitude();
                locationInfo.longitude = aMapLocation.getLongitude();
                locationInfo.accuracy = aMapLocation.getAccuracy();
                callback.onSuccess(locationInfo);
            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                // The reason joins code and text with " : ", for example error code 12 with info
                // "x" gives "12 : x".
                callback.onFailure(STATUS_UNKNOWN, aMapLocation.getErrorCode() + " : " + aMapLocation.getErrorInfo());
            }
        }, false);
    }

    public static void fetchLocationInfo(@NonNull final LocateCallback callback) {
        // Forwards to the caller first and then logs, so the caller sees the result even if
        // logging fails.
        final LocateCallback callbackWrapper = new LocateCallback() {
            @Override
            public void onFailure(int status, @NonNull String reason) {
                callback.onFailure(status, reason);
                Logger.e(TAG, reason);
            }

            @Override
            public void onSuccess(@NonNull LocationInfo locationInfo) {
                callback.onSuccess(locationInfo);
                Logger.i(TAG, locationInfo.toString());
            }
        };

        // When permission is already held the fix starts directly, without the location-service
        // check used after a fresh grant.
        if (hasLocationPermission()) {
            doLocate(callbackWrapper);
        } else {
            requestLocationPermission(new PermissionCallbackAdapter() {
                @Override
                public void grant() {
                    if (isLocationServiceEnabled()) {
                        doLocate(callbackWrapper);

                    } else {
                        leadToOpenLocationService(callbackWrapper);
                    }
                }

                @Override
                public void onDenied() {
                    super.onDenied();
                    // Denial and never-ask both end in status 1 after the adapter's default
                    // handling runs.
                    callbackWrapper.onFailure(STATUS_NO_PERMISSION, "requestLocationPermission onDenied");
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    callbackWrapper.onFailure(STATUS_NO_PERMISSION, "requestLocationPermission onNeverAsk");
                }
            });
        }
    }

    /**
     * Picks the top activity, then the started one, then the first on the activity stack, and
     * returns null when none exists.
     */
    @Nullable
    private static Activity getContext() {
        Activity activity = AppLifeCycleMonitor.getTopActivity();
        if (activity == null) {
            activity = AppLifeCycleMonitor.getStartedActivity();
        }
        if (activity == null && AppLifeCycleMonitor.getActivityStack().size() > 0) {
            activity = AppLifeCycleMonitor.getActivityStack().get(0);
        }
        return activity;
    }

    private static boolean hasLocationPermission() {
        return PermissionCompat.hasSelfPermissions(Foundation.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static boolean isLocationServiceEnabled() {
        return AndTools.isLocationServiceEnabledV2();
    }

    private static void leadToOpenLocationService(@NonNull final LocateCallback callback) {
        final Activity context = getContext();
        // With no activity no dialog can be shown, so the request fails with status 2.
        if (context == null) {
            callback.onFailure(STATUS_UNKNOWN, "leadToOpenLocationService bad context");
            return;
        }

        // The dialog cannot be cancelled and has only a positive button, so the flow waits until
        // the user taps through to settings.
        new DDAppCompatAlertDialog.Builder(context)
            .setMessage(R.string.st_location_services_enable).setCancelable(false)
            .setPositiveButton(R.string.st_location_service_setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Registered before settings opens so that the return to the foreground is
                        // caught; it unregisters itself first so it runs only once.
                        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {

                            @Override
                            public void onEnterForeground() {
                                AppLifeCycleMonitor.unregisterAppStateListener(this);
                                // Checks the setting again on return; if it is still off, the
                                // caller gets status 2 with "cancel".
                                if (isLocationServiceEnabled()) {
                                    doLocate(callback);
                                } else {
                                    callback.onFailure(STATUS_UNKNOWN, "leadToOpenLocationService cancel");
                                }
                            }

                            @Override
                            public void onEnterBackground() {

                            }
                        });

                        AndTools.openLocationSetting(context);
                    }
                }).show();
    }

    private static void requestLocationPermission(@NonNull PermissionCallbackAdapter callback) {
        final Activity context = getContext();
        // No activity to ask from is handled as a denial, which reaches the caller as status 1
        // through the onDenied override.
        if (context == null) {
            callback.onDenied();
            return;
        }
        PermissionCompat.checkRequestPermissions(context, REQUEST_PERMISSION_LOCATION_CODE,
            new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION},
            false, callback);
    }

    public interface LocateCallback {

        void onFailure(int status, @NonNull String reason);

        void onSuccess(@NonNull LocationInfo locationInfo);
    }

    public static class LocationInfo {

        double latitude;
        double longitude;
        float accuracy;

        @Override
        public String toString() {
            return "LocationInfo{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                '}';
        }
    }
}
