/*
 * Stand-in for com.amap.api.location.CoordinateConverter (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: converts WGS-84 (GPS) coordinates to GCJ-02 with the published offset formula; other source types are taken as GCJ-02 already. isAMapDataAvailable tells whether a point is inside China (where the offset applies).
 */
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    public enum CoordType {
        BAIDU,
        MAPBAR,
        MAPABC,
        SOSOMAP,
        ALIYUN,
        GOOGLE,
        GPS
    }

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordType from = CoordType.GPS;
    private DPoint source;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) throws Exception {
        if (point == null) {
            throw new IllegalArgumentException("传入经纬度对象为空");
        }
        source = point;
        return this;
    }

    public DPoint convert() throws Exception {
        if (source == null) {
            throw new IllegalArgumentException("转换坐标源不能为空");
        }
        if (from != CoordType.GPS || !isAMapDataAvailable(source.getLatitude(), source.getLongitude())) {
            return new DPoint(source.getLatitude(), source.getLongitude());
        }
        double lat = source.getLatitude();
        double lon = source.getLongitude();
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new DPoint(lat + dLat, lon + dLon);
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347 && latitude >= 0.8293 && latitude <= 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
