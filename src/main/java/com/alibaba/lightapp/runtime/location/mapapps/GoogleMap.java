/*
 * Wraps the Google Maps app as a MapApp. It detects installation by looking up the app's package
 * instead of resolving a URI, and route opens a maps web URI limited to that package through
 * MultiTaskManager. getName returns an empty string, not null, when no Activity was given.
 */
package com.alibaba.lightapp.runtime.location.mapapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

public class GoogleMap extends MapApp {

    private Activity activity;

    public GoogleMap(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        if (activity != null) {
            return activity.getString(R.string.mapapp_google);
        } else {
            return "";
        }
    }

    @Override
    public boolean isInstalled() {
        PackageInfo packageInfo = null;
        if (activity != null) {
            try {
                // A missing package throws NameNotFoundException, which is caught and leaves
                // packageInfo null, so the method returns false.
                packageInfo = activity.getPackageManager().getPackageInfo("com.google.android.apps.maps", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo != null;
    }

    @Override
    public boolean route(double fromLan, double fromLng, String fromName, double toLan, double toLng, String toName) {
        // Only the destination is sent, as lat,lng; the origin and both names are ignored. The
        // activity is passed on without a null check, and any exception returns false.
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // Setting the package keeps the https URI from being resolved by a browser or another
            // map app.
            intent.setPackage("com.google.android.apps.maps");
            StringBuilder uri = new StringBuilder();
            uri.append("https://maps.google.com/maps")
                    .append("?source=dingtalk")
                    .append("&daddr=").append(toLan)
                    .append(",").append(toLng);
            intent.setData(Uri.parse(uri.toString()));
            return MultiTaskManager.jumpActivity(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String downloadUrl() {
        // Unlike the other wrappers, this returns a market URI for the app's store listing.
        return "market://details?id=com.google.android.apps.maps";
    }
}
