/*
 * Resolves the device's position to an administrative-area code by combining Android's
 * LocationManager with AMap reverse geocoding, then reports it through a LocateCallback.
 * fetchLocationInfo creates a fresh instance for each request, and startLocate wraps the caller's
 * callback so that only the first success, failure or timeout goes through. That first outcome
 * also stops location updates and the timeout. A last-known fix under one minute old is geocoded
 * directly. Otherwise updates are requested from the network provider, or from GPS when network is
 * disabled, and onLocationChanged passes each fix to reverseGeocode.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.comment.InputLogUtils;
import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

@SuppressLint("MissingPermission")
public class SystemLocateHelper implements LocationListener {

    private CommentLocateHelper.LocateCallback callback;
    private LocationManager locationManager;
    /**
     * Posted for 10000 ms by startLocate. Once cancel has nulled the callback field, a late run
     * does nothing, so a timeout after a result is never reported.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onFailure("2", "sys locate timeout");
            }
        }
    };

    /**
     * Nulls the callback before anything else, so the wrapper's identity check rejects every
     * result that arrives later. It then stops listener updates and drops the pending timeout.
     */
    private void cancel() {
        callback = null;
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
        ThreadManager.removeRunnable(timeoutTask);
    }

    private void startLocate(@NonNull final CommentLocateHelper.LocateCallback locateCallback) {
        // The wrapper compares itself with the field, and cancel sets the field to null. The first
        // outcome therefore reaches locateCallback and any later one is dropped, for example a
        // second geocode result from another location update.
        this.callback = new CommentLocateHelper.LocateCallback() {
            @Override
            public void onFailure(String failCode, @NonNull String message) {
                if (callback != this) {
                    return;
                }
                cancel();
                if (locateCallback != null) {
                    locateCallback.onFailure(failCode, message);
                }
            }

            @Override
            public void onSuccess(@NonNull LocationCommentInfo locationCommentInfo) {
                if (callback != this) {
                    return;
                }
                cancel();
                if (locateCallback != null) {
                    locateCallback.onSuccess(locationCommentInfo);
                }
            }
        };
        locationManager = (LocationManager) Foundation.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            // This failure is reported before the timeout is posted; cancel still removes the
            // timeout, which has no effect here.
            callback.onFailure("2", "sys locationManager is null");
            return;
        }
        // Posted before the cached-fix check, so a slow reverse geocode of a cached fix is also
        // bounded by the 10-second limit.
        ThreadManager.postDelayed(2, timeoutTask, 10000);
        try {
            Location cachedLocation = getCachedLocation();
            if (cachedLocation != null) {
                // The wrapper is passed rather than the caller's callback, so a geocode result
                // still runs cancel and the identity check.
                reverseGeocode(cachedLocation, callback);
                return;
            }
            boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean netEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsEnable || netEnable) {
                // Network is preferred when both providers are on. Updates are requested at most
                // every 6000 ms and after at least 10 m of movement.
                if (netEnable) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 6000, 10, this);
                } else if (gpsEnable) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 6000, 10, this);
                }
            } else {
                callback.onFailure("2", "no sys location provider enabled");
            }
        } catch (Exception e) {
            // Any exception from the provider calls, for example when location permission is not
            // granted, becomes a failure instead of propagating.
            callback.onFailure("2", "failed to start sys locate: " + e.getMessage());
        }
    }

    // 获取一分钟内最新的系统定位
    private Location getCachedLocation() {
        if (locationManager == null) {
            return null;
        }
        Location loc = null;
        try {
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        // A GPS fix replaces the network fix whenever one exists, even if it is older. For
        // example, with a network fix 5 s old and a GPS fix 70 s old, the GPS fix is chosen and
        // then rejected by the age test.
        try {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                loc = gpsLocation;
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        // Age is measured against the wall clock. A fix 45000 ms old is returned; one 60000 ms old
        // or more gives null.
        if (loc != null && (System.currentTimeMillis() - loc.getTime()) < 60000) {
            return loc;
        }
        return null;
    }

    // 反向 geocode 获得 aDCode 信息
    private void reverseGeocode(@NonNull Location location, @NonNull final CommentLocateHelper.LocateCallback locateCallback) {
        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(Foundation.getApplication());
        } catch (AMapException e) {
            locateCallback.onFailure("2", "sys locate geocodeSearch init failed: " + e.getMessage());
            return;
        }
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultID) {
                InputLogUtils.i("SystemLocateHelper", "reGeocode resultID = " + resultID);
                // resultID is only logged. Success requires a regeocode address with a non-empty
                // adCode.
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                    if (StringUtil.isEmpty(regeocodeResult.getRegeocodeAddress().getAdCode())) {
                        locateCallback.onFailure("2", "sys locate geocodeSearch result adCode is empty");
                        return;
                    }
                    locateCallback.onSuccess(new LocationCommentInfo(regeocodeResult.getRegeocodeAddress().getAdCode()));
                } else {
                    locateCallback.onFailure("2", "sys locate geocodeSearch result is null");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int resultID) {}
        });
        final LatLonPoint llp = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // The query uses a 100 m radius and marks the coordinates as the "gps" type. The result
        // arrives asynchronously in the listener above.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(llp, 100, "gps"));
    }

    /**
     * 启动超时定时器，然后：
     * 1. 尝试获取缓存定位，若有，直接返回
     * 2. 尝试启动定位
     * 当拿到结果，或超时，取消定时器
     */
    public static void fetchLocationInfo(@NonNull CommentLocateHelper.LocateCallback locateCallback) {
        // Using a new instance per call keeps the callback, listener registration and timeout of
        // concurrent requests apart.
        SystemLocateHelper systemLocateHelper = new SystemLocateHelper();
        systemLocateHelper.startLocate(locateCallback);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Each delivered fix starts another geocode until cancel removes the updates. Extra
        // results are dropped by the wrapper's identity check.
        if (location != null) {
            reverseGeocode(location, callback);
        } else if (callback != null) {
            callback.onFailure("2", "sys locate result is null");
        }
    }

}
