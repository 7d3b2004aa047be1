/*
 * Wraps the Baidu map app as a MapApp: it supplies a localized display name and a download page,
 * reports whether any activity on the device handles the app's map URI, and launches driving
 * directions. route converts both endpoints from GCJ-02 to BD09 with gcj02ToBd09, writes them into
 * a direction URI and starts it through MultiTaskManager. Each method that needs the Activity
 * returns null or false when it was built with none.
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

public class BaiduMap extends MapApp {

    private Activity activity;

    public BaiduMap(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        if (activity != null) {
            return activity.getString(R.string.mapapp_baidu);
        } else {
            return null;
        }
    }

    @Override
    public String downloadUrl() {
        return "http://wuxian.baidu.com/map/map_download.html";
    }

    @Override
    public boolean isInstalled() {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map"));
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                // The app counts as installed when at least one activity resolves the map URI; the
                // package name is not checked.
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                if (list != null && list.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean route(double fromLan, double fromLng, String fromName, double toLan, double toLng, String toName) {
        if (activity != null) {
            // Both endpoints are converted to BD09 before use; fromName and toName are not put
            // into the URI.
            double[] fromLatLng = gcj02ToBd09(fromLan, fromLng);
            double[] toLatLng = gcj02ToBd09(toLan, toLng);
            try {
                Intent intent = new Intent();
                StringBuilder uri = new StringBuilder();
                // Index 0 of each converted pair is latitude and index 1 is longitude, so origin
                // and destination are written as lat,lng.
                uri.append("baidumap://map/direction")
                        .append("?")
                        .append("src=dingtalk")
                        .append("&origin=").append(fromLatLng[0]).append(",").append(fromLatLng[1])
                        .append("&destination=").append(toLatLng[0]).append(",").append(toLatLng[1])
                        .append("&mode=driving");
                intent.setData(Uri.parse(uri.toString()));
                return MultiTaskManager.jumpActivity(activity, intent);
            } catch (Exception e) {
                // Any failure while building or launching the intent is reported as false rather
                // than thrown.
                return false;
            }
        }
        return false;
    }

    /**
     * 火星坐标系（GCJ-02）表示经过国内加密后的坐标系
     * 百度坐标系（BD09）表示百度在上述的国测局制定的加密算法上半封闭实现的坐标系
     */
    public double[] gcj02ToBd09(double lat, double lng) {
        // Works in polar form: z is the point's distance from the origin and theta its angle, each
        // shifted by a small periodic term, and fixed offsets are then added to the rebuilt
        // longitude and latitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        // Returned as {lat, lng}, the same order as the arguments; route reads the pair by this
        // order.
        return new double[]{bd_lat, bd_lng};
    }
}
