package com.alibaba.lightapp.runtime.location.mapapps;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * An outside map app that can show a route: its display name, its download page, whether it is
 * installed, and the call that hands a route to it.
 */
public abstract class MapApp {

    public abstract String getName();

    public abstract String downloadUrl();

    public abstract boolean isInstalled();

    /**
     * Opens the route from (fromLan, fromLng) to (toLan, toLng) in the app; returns false when it
     * could not be started.
     */
    public abstract boolean route(double fromLan, double fromLng, String fromName,
                                  double toLan, double toLng, String toName);

    /**
     * The known map apps that are installed on this device, in the order Gaode, Baidu, Tencent,
     * Google. Never null; empty when none is installed or the activity is null.
     */
    public static List<MapApp> getInstalledMapApps(Activity activity) {
        List<MapApp> installed = new ArrayList<>();
        if (activity == null) {
            return installed;
        }
        MapApp[] candidates = new MapApp[]{
                new GaodeMap(activity),
                new BaiduMap(activity),
                new TencentMap(activity),
                new GoogleMap(activity)
        };
        for (MapApp app : candidates) {
            if (app.isInstalled()) {
                installed.add(app);
            }
        }
        return installed;
    }
}
