/*
 * Holds one latitude/longitude pair with a timestamp, plus static helpers that store and load it
 * under three preference keys through PreferenceUtils. saveToPreference writes all three fields.
 * restoreLocationCache reads them back with -1 defaults and builds an object only when none of the
 * three equals -1.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

import java.io.Serializable;

public class LocationCache implements Serializable {
    /**
     * One day in milliseconds: 1000*60*60*24 = 86400000, small enough for int arithmetic before
     * widening to long.
     */
    public static final long MAX_CACHE_TIME = 1000 * 60 * 60 * 24; // 1天
    public float mLatitude;
    public float mLongitude;
    public long mTimeStamp;
    private static final String MAP_TIMESTAMP_KEY = "map_timestamp_key";
    private static final String MAP_LATITUDE_KEY = "map_latitude_key";
    private static final String MAP_LONGITUDE_KEY = "map_longitude_key";

    public LocationCache() {
        
    }
    
    public LocationCache(float latitude, float longitude, long timeStamp) {
        super();
        mLatitude = latitude;
        mLongitude = longitude;
        mTimeStamp = timeStamp;
    }

    public static LocationCache restoreLocationCache(Context context) {
        if (null == context) {
            return null;
        }
        long timeStamp = PreferenceUtils.getLong(context, MAP_TIMESTAMP_KEY, -1);
        float latitude = PreferenceUtils.getFloat(context, MAP_LATITUDE_KEY, -1);
        float longitude = PreferenceUtils.getFloat(context, MAP_LONGITUDE_KEY, -1);
        // -1 doubles as the missing-key marker, so a stored latitude, longitude or timestamp of
        // exactly -1 also gives null.
        if (-1 != timeStamp && -1 != latitude && -1 != longitude) {
            return new LocationCache(latitude, longitude, timeStamp);
        } else {
            return null;
        }
    }

    public static void saveToPreference(Context context, LocationCache info) {
        // A null context or info writes nothing and reports nothing to the caller.
        if (null == context || null == info) {
            return;
        }
        PreferenceUtils.setFloat(context, MAP_LATITUDE_KEY, info.mLatitude);
        PreferenceUtils.setFloat(context, MAP_LONGITUDE_KEY, info.mLongitude);
        PreferenceUtils.setLong(context, MAP_TIMESTAMP_KEY, info.mTimeStamp);
    }
}
