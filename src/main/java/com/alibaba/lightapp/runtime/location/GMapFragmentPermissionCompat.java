/*
 * Guards GMapFragment's startLocating behind both location permissions. startLocatingWithCheck
 * starts locating at once when both are held, shows a rationale dialog whose request object can
 * ask or give up, or asks directly. The fragment must forward its permission results to
 * onRequestPermissionsResult to finish the flow. Each branch also records a statistic of the
 * matching type.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

import java.lang.ref.WeakReference;

/**
 * The permission companion of GMapFragment's @NeedsPermission startLocating (as for
 * MapFragment): locating starts once both location permissions are held, else they are asked for
 * (request code 1).
 */
public final class GMapFragmentPermissionCompat {

    private static final String[] startPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private GMapFragmentPermissionCompat() {
    }

    public static final class StartLocationPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps the dialog's request from holding a destroyed fragment; once the
         * fragment is collected, cancel and proceed do nothing.
         */
        private final WeakReference<GMapFragment> fragmentRef;

        private StartLocationPermissionRequest(GMapFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void cancel() {
            GMapFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            PermissionCompat.onDenied(fragment.getActivity(), startPermissions);
            Statistics.statistic(fragment.getActivity(), startPermissions, Statistics.Type.onDenied);
        }

        @Override
        public void proceed() {
            GMapFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Request code 1 is the only code onRequestPermissionsResult acts on, so the dialog
            // path and the direct path end there alike.
            fragment.requestPermissions(startPermissions, 1);
            Statistics.statistic(fragment.getActivity(), startPermissions, Statistics.Type.requestPermissions);
        }
    }

    static void startLocatingWithCheck(GMapFragment fragment) {
        if (PermissionCompat.hasSelfPermissions(fragment.getActivity(), startPermissions)) {
            fragment.startLocating();
        } else if (PermissionCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), startPermissions)) {
            PermissionCompat.showRationDialog(fragment, startPermissions, new StartLocationPermissionRequest(fragment));
            Statistics.statistic(fragment, startPermissions, Statistics.Type.showRation);
        } else {
            fragment.requestPermissions(startPermissions, 1);
            Statistics.statistic(fragment, startPermissions, Statistics.Type.requestPermissions);
        }
    }

    static void onRequestPermissionsResult(GMapFragment fragment, int requestCode, int[] grantResults) {
        // Results for any other request code belong to other permission flows and are ignored.
        if (requestCode != 1) {
            return;
        }
        if (PermissionCompat.verifyPermissions(fragment.getActivity(), startPermissions, grantResults)) {
            fragment.startLocating();
            Statistics.statistic(fragment, startPermissions, Statistics.Type.grant);
        } else if (!PermissionCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), startPermissions)) {
            PermissionCompat.onNeverAsk(fragment.getActivity(), startPermissions);
            Statistics.statistic(fragment, startPermissions, Statistics.Type.onNeverAsk);
        } else {
            PermissionCompat.onDenied(fragment.getActivity(), startPermissions);
            Statistics.statistic(fragment, startPermissions, Statistics.Type.onDenied);
        }
    }
}
