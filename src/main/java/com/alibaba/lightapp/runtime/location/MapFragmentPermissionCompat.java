/*
 * Decides how MapFragment obtains location permissions and routes each outcome back to it.
 * requestLocationPermissions does one of three things: it starts locating at once, shows a
 * rationale dialog backed by a StartLocationPermissionRequest, or asks the system directly. The
 * nested PermissionRequest classes turn the user's dialog choice into either a PermissionCompat
 * denial or a fragment.requestPermissions call. handleRequestResult maps the request code back to
 * a permission set: code 0 pairs initPermissions with restoreLastLocation, and code 1 pairs
 * startPermissions with startLocating. Every outcome is also reported through Statistics, and each
 * method other than the constructors first lets the IpChange hook take over the call.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;

import com.alibaba.android.dingtalk.permission.annotation.PermissionRequest;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;

/**
 * This class encapsulates the logic of how to handle and request permissions used by {@link MapFragment}
 */
public final class MapFragmentPermissionCompat {
    /**
     * Hook checked at the top of each method. When AndroidInstantRuntime.support accepts it for
     * that method's key, the call and its arguments go to ipc$dispatch and the rest of the body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * used for {@link MapFragment#startLocating()}, which requires location permission
     */
    private static final String[] startPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * used for {@link MapFragment#restoreLastLocation()}, which also requires location permission
     */
    private static final String[] initPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Private, so the class is used only through its static methods and nested request types.
     */
    private MapFragmentPermissionCompat() {
    }

    /**
     * permission request for {@link MapFragment#restoreLastLocation()}
     */
    public static final class InitLocationPermissionRequest implements PermissionRequest {
        private static transient IpChange $ipChange;
        private WeakReference<MapFragment> fragmentRef;

        /**
         * Declining path: reports the init permission set as denied to PermissionCompat and
         * records an onDenied statistic against the fragment's activity.
         */
        @Override
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "59811")) {
                ipChange.ipc$dispatch("59811", new Object[]{this});
                return;
            }
            MapFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            PermissionCompat.onDenied(fragment.getActivity(), MapFragmentPermissionCompat.initPermissions);
            Statistics.statistic(fragment.getActivity(), MapFragmentPermissionCompat.initPermissions, Statistics.Type.onDenied);
        }

        /**
         * Accepting path: asks the system for the init permissions.
         */
        @Override
        public void proceed() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "59814")) {
                ipChange.ipc$dispatch("59814", new Object[]{this});
                return;
            }
            MapFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Request code 0 marks this as the init request, so that handleRequestResult answers
            // it with restoreLastLocation when the permissions are granted.
            fragment.requestPermissions(MapFragmentPermissionCompat.initPermissions, 0);
            Statistics.statistic(fragment.getActivity(), MapFragmentPermissionCompat.initPermissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * permission request for {@link MapFragment#startLocating()}
     */
    public static final class StartLocationPermissionRequest implements PermissionRequest {
        private static transient IpChange $ipChange;
        /**
         * Held weakly so that a pending rationale dialog does not keep the fragment alive. Once
         * get() returns null, cancel and proceed return without doing anything.
         */
        private final WeakReference<MapFragment> fragmentRef;

        @Override
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "59839")) {
                ipChange.ipc$dispatch("59839", new Object[]{this});
                return;
            }
            MapFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The user turned the rationale down, so this counts as a denial without asking the
            // system at all.
            PermissionCompat.onDenied(fragment.getActivity(), MapFragmentPermissionCompat.startPermissions);
            Statistics.statistic(fragment.getActivity(), MapFragmentPermissionCompat.startPermissions, Statistics.Type.onDenied);
        }

        @Override
        public void proceed() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "59845")) {
                ipChange.ipc$dispatch("59845", new Object[]{this});
                return;
            }
            MapFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Uses the same request code 1 as the direct branch of requestLocationPermissions, so
            // both paths end in the startPermissions branch of handleRequestResult.
            fragment.requestPermissions(MapFragmentPermissionCompat.startPermissions, 1);
            Statistics.statistic(fragment.getActivity(), MapFragmentPermissionCompat.startPermissions, Statistics.Type.requestPermissions);
        }

        private StartLocationPermissionRequest(MapFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
    }

    /**
     * Entry point before locating. If the location permissions are already held, it calls
     * startLocating straight away. If PermissionCompat says a rationale should be shown, it shows
     * the dialog and leaves the next step to StartLocationPermissionRequest. Otherwise it asks the
     * system at once with request code 1.
     */
    static void requestLocationPermissions(MapFragment fragment) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59874")) {
            ipChange.ipc$dispatch("59874", new Object[]{fragment});
        } else if (PermissionCompat.hasSelfPermissions(fragment.getActivity(), startPermissions)) {
            fragment.startLocating();
        } else if (PermissionCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), startPermissions)) {
            // The dialog gets a fresh request object: its proceed issues the same code-1 request
            // as the branch below, and its cancel records a denial.
            PermissionCompat.showRationDialog(fragment, startPermissions, new StartLocationPermissionRequest(fragment));
            Statistics.statistic(fragment, startPermissions, Statistics.Type.showRation);
        } else {
            fragment.requestPermissions(startPermissions, 1);
            Statistics.statistic(fragment, startPermissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * Routes the system's permission answer by request code and checks grantResults against the
     * matching permission set. Codes other than 0 and 1 match neither branch, so nothing happens
     * for them.
     */
    static void handleRequestResult(MapFragment fragment, int requestCode, int[] grantResults) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59865")) {
            ipChange.ipc$dispatch("59865", new Object[]{fragment, Integer.valueOf(requestCode), grantResults});
        } else if (requestCode == 0) {
            if (PermissionCompat.verifyPermissions(fragment.getActivity(), initPermissions, grantResults)) {
                fragment.restoreLastLocation();
                Statistics.statistic(fragment, initPermissions, Statistics.Type.grant);
            } else if (!PermissionCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), initPermissions)) {
                // Denied while the system no longer wants a rationale shown, which is treated as
                // "don't ask again". onNeverAsk is therefore used instead of onDenied.
                PermissionCompat.onNeverAsk(fragment.getActivity(), initPermissions);
                Statistics.statistic(fragment, initPermissions, Statistics.Type.onNeverAsk);
            } else {
                // Denied while a rationale could still be shown, so this is an ordinary denial
                // that can be asked again later.
                PermissionCompat.onDenied(fragment.getActivity(), initPermissions);
                Statistics.statistic(fragment, initPermissions, Statistics.Type.onDenied);
            }
        } else if (requestCode == 1) {
            // Same three-way outcome as for code 0, but a grant resumes startLocating instead of
            // restoring the last location.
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
}
