/*
 * Stateless static helpers around the AMap location SDK and Android system services. They convert
 * coordinates, measure distance and describe a location as text. Others read carrier and network
 * labels, classify the provider and check location settings. One maps SDK error codes onto the
 * local ERROR_CODE_* constants. Several get a Context from
 * DingtalkBase.getInstance().getApplication(). Most system-call failures are caught and turned
 * into fallback return values instead of being thrown.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class LocationUtils {
    /**
     * LOCATION_* strings are the labels getProvider returns on success; LOCATION_UNKNOWN is also
     * its answer for a null location.
     */
    public static final String LOCATION_UNKNOWN = "unknown";
    /**
     * wifi模式
     */
    public static final String LOCATION_WIFI = "wifi";
    /**
     * 基站模式
     */
    public static final String LOCATION_LBS = "lbs";
    /**
     * GPS 模式
     */
    public static final String LOCATION_GPS = "gps";

    /**
     * 中国移动判断依据
     */
    public static final String NETWORK_CHINA_MOBILE = "CMCC";
    /**
     * 中国联通判断依据
     */
    public static final String NETWORK_CHINA_UNICOM = "CUCC";
    /**
     * 中国电信判断依据
     */
    public static final String NETWORK_CHINA_TELECOM = "CTCC";
    /**
     * 非以上3个运营商
     */
    public static final String NETWORK_CHINA_UNKNOWN = "unknown";
    /**
     * 开始请求定位
     */
    public static final int MSG_LOCATION_START = 0;
    /**
     * 停止定位
     */
    public static final int MSG_LOCATION_FINISH = 1;
    /**
     * 关闭定位
     */
    public static final int MSG_LOCATION_STOP = 2;
    /**
     * 定位错误
     */
    public static final int ERROR_CODE_FAIL = 3;
    /**
     * 定位权限问题
     */
    public static final int ERROR_CODE_PERMISSION = 4;
    /**
     * 定位超时
     */
    public static final int ERROR_CODE_TIMEOUT = 5;

    /**
     * Builds a new converter on every call and declares the input as GPS coordinates; returns null
     * if coord or convert throws.
     */
    public static DPoint GPSPoint2Gaode(DPoint point) {
        CoordinateConverter converter = new CoordinateConverter(DingtalkBase.getInstance().getApplication());
        converter.from(CoordinateConverter.CoordType.GPS);
        DPoint gaodGps = null;
        try {
            converter.coord(point);
            gaodGps = converter.convert();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gaodGps;
    }

    /**
     * Wraps each latitude/longitude pair in LatLng and lets AMapUtils compute the straight-line
     * distance; each pair is passed latitude first.
     */
    public static float getLineDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        LatLng latlng1 = new LatLng(latitude1, longitude1);
        LatLng latlng2 = new LatLng(latitude2, longitude2);
        return AMapUtils.calculateLineDistance(latlng1, latlng2);
    }

    /**
     * Returns null for a null location. Otherwise it builds a multi-line Chinese-labelled report.
     * On error code 0 it gives type, coordinates, accuracy and provider, then either GPS-only or
     * address fields. Any other code gives error code, info and detail. synchronized only
     * serializes callers, since the buffer is local.
     */
    public synchronized static String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        if (location.getErrorCode() == 0) {
            buffer.append("定位成功" + "\n");
            buffer.append("定位类型: " + location.getLocationType() + "\n");
            buffer.append("经    度    : " + location.getLongitude() + "\n");
            buffer.append("纬    度    : " + location.getLatitude() + "\n");
            buffer.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            buffer.append("提供者    : " + location.getProvider() + "\n");

            // Case-insensitive match against LocationManager.GPS_PROVIDER; any other provider
            // string takes the address branch.
            if (location.getProvider().equalsIgnoreCase(
                    android.location.LocationManager.GPS_PROVIDER)) {
                // 以下信息只有提供者是GPS时才会有
                buffer.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                buffer.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                buffer.append("星    数    : "
                        + location.getExtras().getInt("satellites", 0) + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                buffer.append("国    家    : " + location.getCountry() + "\n");
                buffer.append("省            : " + location.getProvince() + "\n");
                buffer.append("市            : " + location.getCity() + "\n");
                buffer.append("区            : " + location.getDistrict() + "\n");
                buffer.append("地    址    : " + location.getAddress() + "\n");
            }
        } else {
            // 定位失败
            buffer.append("定位为失败" + "\n");
            buffer.append("错误码:" + location.getErrorCode() + "\n");
            buffer.append("错误信息:" + location.getErrorInfo() + "\n");
            buffer.append("错误描述:" + location.getLocationDetail() + "\n");
        }

        return buffer.toString();
    }

    /**
     * Output is carrier/netinfo/available, or netinfo/available when the IMSI-derived carrier name
     * is empty.
     */
    public static String getNetInfo(Context context) {
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        String provider = NetworkUtils.getProvidersName(AndTools.getImsi(context));
        if (!TextUtils.isEmpty(provider)) {
            builder.append(provider);
            builder.append("/");
        }
        builder.append(NetworkUtils.getNetInfo(context));
        builder.append("/");
        builder.append(String.valueOf(NetworkUtils.isNetWorkAvailable(context)));
        return builder.toString();
    }

    public static String getOperatorInfo() {
        // Remains unknown if the service lookup fails, if the operator string is shorter than 4
        // characters or not numeric after index 3, or if the parsed value matches no case. Every
        // exception is swallowed.
        String operatorInfo = NETWORK_CHINA_UNKNOWN;
        try {
            TelephonyManager telManager = (TelephonyManager)DingtalkBase.getInstance().getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telManager.getNetworkOperator();
            // 判断中国移动依据
            int simOperator = Integer.parseInt(operator.substring(3));
            // Only the characters after the first three are parsed. Example: "99907" gives 7 and
            // maps to CMCC, while "99945" gives 45 and matches no case.
            switch (simOperator) {
                case 0: // 中国移动
                case 2:
                case 7:
                    operatorInfo = NETWORK_CHINA_MOBILE;
                    break;
                case 5: // 中国电信
                case 3:
                    operatorInfo = NETWORK_CHINA_TELECOM;
                    break;
                case 1: // 中国联通
                case 6:
                    operatorInfo = NETWORK_CHINA_UNICOM;
                    break;
            }
        } catch (Exception e1) {
        }
        return operatorInfo;
    }

    /**
     * 上报提供者
     */
    public static String getProvider(AMapLocation amapLocation) {
        if (null == amapLocation) {
            return LOCATION_UNKNOWN;
        }
        if (amapLocation.getErrorCode() == 0) { // 定位是否成功
            if (amapLocation.getLocationType() == 1) {// 返回为gps
                return LOCATION_GPS;
            } else {
                // A detail value outside the listed strings, including null, falls through to
                // LOCATION_LBS.
                String provider = amapLocation.getLocationDetail();
                if ("-1".equals(provider)
                        || "1".equals(provider)
                        || "2".equals(provider)
                        || "-5".equals(provider)
                        || "14".equals(provider)
                        || "24".equals(provider)) {
                    return LOCATION_WIFI;
                } else {
                    return LOCATION_LBS;
                }
            }
        } else {
            // On failure the SDK's provider string is returned as is, so it need not be one of the
            // LOCATION_* constants.
            return amapLocation.getProvider();
        }
    }

    /**
     * 判断是否开启高精度定位，无法判断时返回true
     */
    public static boolean isEnabledHighAccuracy(Context context) {
        if (context == null) {
            return true;
        }
        boolean enabled = false;
        try {
            // KitKat and later read the single LOCATION_MODE setting and require exactly
            // high-accuracy mode. Older releases read the allowed-providers list and require both
            // gps and network in it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                enabled = locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } else {
                String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                enabled = locationProviders.contains(android.location.LocationManager.GPS_PROVIDER)
                        && locationProviders.contains(android.location.LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing setting throws on getInt and a null provider list throws on contains;
            // either lands here and counts as enabled.
            enabled = true;
        }
        return enabled;
    }

    /**
     * 用于判断是否开启GPS
     */
    public static boolean isGpsEnabled() {
        // Asks LocationManager first and falls back to the allowed-providers setting only if that
        // throws. A null manager or failures on both paths leave false.
        boolean isOpen = false;
        try {
            LocationManager locationManager =
                    (LocationManager)DingtalkBase.getInstance().getApplication().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                isOpen = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            }
        } catch (Exception ex) {
            try {
                String str = Settings.Secure.getString(
                        DingtalkBase.getInstance().getApplication().getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (str != null) {
                    isOpen = str.contains("gps");
                }
            } catch (Exception e) {

            }
        }
        return isOpen;
    }

    // 将定位SDK的错误码转换为本地错误码，未知错误码原样返回
    public static int transferErrorCode(int code) {
        // Example: SDK code 4 becomes ERROR_CODE_TIMEOUT (5) and 12 becomes ERROR_CODE_PERMISSION
        // (4). 9 becomes ERROR_CODE_FAIL (3). 0 and 13 pass through unchanged.
        int errorCode = code;
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                errorCode = ERROR_CODE_FAIL;
                break;
            case 4:
                errorCode = ERROR_CODE_TIMEOUT;
                break;
            case 7:
            case 12:
                errorCode = ERROR_CODE_PERMISSION;
                break;
            default:
                break;
        }
        return errorCode;
    }

}
