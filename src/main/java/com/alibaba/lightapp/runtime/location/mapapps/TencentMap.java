/*
 * Wraps the Tencent map app as a MapApp with a localized name, a download page, an installed check
 * and a route launcher. isInstalled checks whether any activity resolves the app's map URI. route
 * builds a driving route-plan URI from both endpoints and starts it through MultiTaskManager. With
 * a null Activity, getName returns null and isInstalled returns false.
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

public class TencentMap extends MapApp {

    private Activity activity;

    public TencentMap(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        if (activity != null) {
            return activity.getString(R.string.mapapp_tencent);
        } else {
            return null;
        }
    }

    @Override
    public String downloadUrl() {
        return "http://map.qq.com/mobile/downloadinstall.html";
    }

    @Override
    public boolean isInstalled() {
        if (activity != null) {
            Intent intent = new Intent();
            // Presence is judged by URI resolution, so any app registered for this scheme counts
            // as installed.
            intent.setData(Uri.parse("qqmap://map"));
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                if (list != null && list.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Coordinates are passed unchanged with a fixed coord_type. The origin label is a fixed string
     * whatever fromName holds, and toName is appended URI-encoded. Returns false for a null activity
     * or any exception.
     */
    @Override
    public boolean route(double fromLan, double fromLng, String fromName, double toLan, double toLng, String toName) {
        if (activity != null) {
            try {
                Intent intent = new Intent();
                StringBuilder uri = new StringBuilder();
                // Endpoints are written as lat,lng pairs in fromcoord and tocoord, and the type
                // parameter is set to drive.
                uri.append("qqmap://map/routeplan")
                        .append("?").append("referer=dingtalk")
                        .append("&fromcoord=").append(fromLan).append(",").append(fromLng)
                        .append("&from=").append("当前位置")
                        .append("&tocoord=").append(toLan).append(",").append(toLng)
                        .append("&to=").append(Uri.encode(toName))
                        .append("&type=").append("drive")
                        .append("&coord_type=").append("1");
                intent.setData(Uri.parse(uri.toString()));
                return MultiTaskManager.jumpActivity(activity, intent);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }
}
