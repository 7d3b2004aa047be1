/*
 * Stand-in for com.amap.api.location.AMapLocationClient (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: a location client over the platform LocationManager: startLocation reports the newest last-known fix of the GPS / network / passive providers (or fresh updates when it can listen), or an error when there is no permission or no fix. The privacy consent flags are kept and checked.
 */
package com.amap.api.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Serves fixes from the platform LocationManager, unlike AMap, which locates through its own
 * service. startLocation posts one pass to the main thread that delivers the newest last-known fix
 * of the enabled providers, or, in once mode, an error when there is none. In continuous mode it
 * then registers for platform updates at the option's interval. The API key is only stored and is
 * never sent anywhere.
 */
public class AMapLocationClient {
    private static boolean sPrivacyShown;
    private static boolean sPrivacyContained;
    private static boolean sPrivacyAgreed;
    private static String sApiKey;

    private final Context context;
    private final Set<AMapLocationListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastKnown;
    private boolean started;
    private LocationListener platformListener;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        if (!sPrivacyShown || !sPrivacyAgreed) {
            throw new Exception("请确保调用SDK任何接口前先调用更新隐私合规updatePrivacyShow、updatePrivacyAgree两个接口");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyContained = isContains;
        sPrivacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }

    public static void setApiKey(String key) {
        sApiKey = key;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.clone();
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener参数不能为null");
        }
        listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void deliver(final AMapLocation location) {
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            lastKnown = location;
        }
        for (AMapLocationListener l : listeners) {
            l.onLocationChanged(location);
        }
    }

    private static AMapLocation error(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }

    private AMapLocation fromPlatform(Location l) {
        AMapLocation location = new AMapLocation(l);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setErrorInfo("success");
        // Any provider other than GPS is reported as a Wi-Fi fix, and the coordinates are the
        // platform's own, with no conversion to GCJ-02.
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI);
        return location;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                locateOnce();
            }
        });
    }

    private void locateOnce() {
        if (!started) {
            return;
        }
        if (!hasPermission()) {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_INIT, "定位服务不可用"));
            return;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        if (best != null) {
            deliver(fromPlatform(best));
        } else if (option.isOnceLocation()) {
            deliver(error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "获取到的定位数据为空"));
        }
        if (!option.isOnceLocation()) {
            listenForUpdates(manager);
        } else {
            started = false;
        }
    }

    private void listenForUpdates(LocationManager manager) {
        if (platformListener != null) {
            return;
        }
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(fromPlatform(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            platformListener = null;
        }
    }

    public void stopLocation() {
        started = false;
        if (platformListener != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(platformListener);
            }
            platformListener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    public String getVersion() {
        // A fixed string here, not AMap's SDK version.
        return "host";
    }
}
