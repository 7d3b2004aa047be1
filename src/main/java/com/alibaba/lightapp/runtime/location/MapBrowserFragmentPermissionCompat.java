/*
 * Runs the location permission flow for MapBrowserFragment. If fine and coarse location are both
 * held it calls startLocation directly; otherwise it shows a rationale dialog or asks the system,
 * recording a statistics event at each step. Requests use code 0, and onPermissionResult acts only
 * on that code, starting location on grant or reporting never-ask or denial. The rationale dialog
 * continues through InitLocationPermissionRequest, whose proceed issues the same system request.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

import java.lang.ref.WeakReference;

public final class MapBrowserFragmentPermissionCompat {

    /**
     * Both permissions are checked and requested together as one set.
     */
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private MapBrowserFragmentPermissionCompat() {
    }

    /**
     * Each check reads fragment.getActivity(), so call this while the fragment is attached.
     */
    static void requestLocationPermission(MapBrowserFragment fragment) {
        if (PermissionCompat.hasSelfPermissions(fragment.getActivity(), locationPermissions)) {
            fragment.startLocation();
        } else if (PermissionCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), locationPermissions)) {
            PermissionCompat.showRationDialog(fragment, locationPermissions, new InitLocationPermissionRequest(fragment));
            Statistics.statistic(fragment, locationPermissions, Statistics.Type.showRation);
        } else {
            fragment.requestPermissions(locationPermissions, 0);
            Statistics.statistic(fragment, locationPermissions, Statistics.Type.requestPermissions);
        }
    }

    static void onPermissionResult(MapBrowserFragment fragment, int requestCode, int[] grantResults) {
        // Request codes other than 0 fall through with no action.
        switch (requestCode) {
            case 0:
                if (PermissionCompat.verifyPermissions(fragment.getActivity(), locationPermissions, grantResults)) {
                    fragment.startLocation();
                    Statistics.statistic(fragment, locationPermissions, Statistics.Type.grant);

                } else if (!PermissionCompat
                        .shouldShowRequestPermissionRationale(fragment.getActivity(), locationPermissions)) {
                    PermissionCompat.onNeverAsk(fragment.getActivity(), locationPermissions);
                    Statistics.statistic(fragment, locationPermissions, Statistics.Type.onNeverAsk);
                } else {
                    PermissionCompat.onDenied(fragment.getActivity(), locationPermissions);
                    Statistics.statistic(fragment, locationPermissions, Statistics.Type.onDenied);
                }
                break;
        }
    }

    /**
     * Holds the fragment weakly, so a dialog choice made after the fragment is collected does
     * nothing.
     */
    public static final class InitLocationPermissionRequest implements PermissionRequest {
        private final WeakReference<MapBrowserFragment> fragmentRef;

        private InitLocationPermissionRequest(MapBrowserFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void cancel() {
            Fragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            PermissionCompat.onDenied(fragment.getActivity(), locationPermissions);
            Statistics.statistic(fragment.getActivity(), locationPermissions, Statistics.Type.onDenied);
        }

        @Override
        public void proceed() {
            Fragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(locationPermissions, 0);
            Statistics.statistic(fragment.getActivity(), locationPermissions, Statistics.Type.requestPermissions);
        }
    }
}
