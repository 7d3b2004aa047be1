/*
 * Wraps the Amap (Gaode) app as a MapApp with a localized name, a download page, an installed
 * check and a route launcher. isInstalled treats the app as present when any activity resolves its
 * route URI. route builds that URI's query from both endpoints and the destination name and starts
 * it through MultiTaskManager. With a null Activity, getName returns null and isInstalled returns
 * false.
 */
package com.alibaba.lightapp.runtime.location.mapapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

import java.util.List;

public class GaodeMap extends MapApp {

    /**
     * Used for the name string, the package manager and as the launch context; it may be null.
     */
    private Activity activity;

    public GaodeMap(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        if (activity != null) {
            return activity.getString(R.string.mapapp_gaode);
        } else {
            return null;
        }
    }

    @Override
    public String downloadUrl() {
        return "https://wap.amap.com";
    }

    @Override
    public boolean isInstalled() {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("androidamap://route"));
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                // GET_RESOLVED_FILTER only adds filter details to each match; what counts is
                // whether there is any match at all.
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                if (list != null && list.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Coordinates are passed unchanged, and toName is appended URI-encoded; fromName is not used.
     * dev, m and t are the same for every route. Returns false for a null activity or any
     * exception.
     */
    @Override
    public boolean route(double fromLan, double fromLng, String fromName, double toLan, double toLng, String toName) {
        if (activity != null) {
            try {
                Intent intent = new Intent();
                StringBuilder uri = new StringBuilder();
                // Origin and destination go in as separate latitude and longitude parameters:
                // slat/slon and dlat/dlon.
                uri.append("androidamap://route")
                        .append("?sourceApplication=").append("dingtalk")
                        .append("&slat=").append(fromLan)
                        .append("&slon=").append(fromLng)
                        .append("&dlat=").append(toLan)
                        .append("&dlon=").append(toLng)
                        .append("&dname=").append(Uri.encode(toName))
                        .append("&dev=").append("0")
                        .append("&m=").append("0")
                        .append("&t=").append("2");
                intent.setData(Uri.parse(uri.toString()));
                // The result of jumpActivity is returned directly as the route result.
                return MultiTaskManager.jumpActivity(activity, intent);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
