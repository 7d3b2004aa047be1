package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Locations: the work-place coordinates kept in an employee's extension JSON ("longitude",
 * "latitude"), and facts for location error reports.
 */
public class LocationHelper {

    private Context context;

    private LocationHelper() {
    }

    /** A helper that asks the device's location provider ({@link LocationProxy}) for fixes. */
    public static LocationHelper getInstance(Context context) {
        LocationHelper helper = new LocationHelper();
        helper.context = context;
        return helper;
    }

    /** One fix for the callback; a recent cached fix may answer when cacheEnabled. */
    public void requestLocation(LocationCallback callback, boolean cacheEnabled) {
        LocationProxy.getInstance(context).startOnceLocation(callback, cacheEnabled);
    }

    private static JSONObject extension(OrgEmployeeObject employee) {
        if (employee != null && !TextUtils.isEmpty(employee.extension)) {
            try {
                return new JSONObject(employee.extension);
            } catch (JSONException e) {
                AppLogger2.log("LocationHelper", "bad employee extension", e);
            }
        }
        return new JSONObject();
    }

    /** {longitude, latitude} of the employee's work place, or null when none is kept. */
    public static double[] getLocation(OrgEmployeeObject employee) {
        JSONObject ext = extension(employee);
        if (!ext.has("longitude") || !ext.has("latitude")) {
            return null;
        }
        double lng = ext.optDouble("longitude", Double.NaN);
        double lat = ext.optDouble("latitude", Double.NaN);
        return Double.isNaN(lng) || Double.isNaN(lat) ? null : new double[]{lng, lat};
    }

    public static void setLocation(OrgEmployeeObject employee, double longitude, double latitude) {
        if (employee == null) {
            return;
        }
        JSONObject ext = extension(employee);
        try {
            ext.put("longitude", String.valueOf(longitude));
            ext.put("latitude", String.valueOf(latitude));
        } catch (JSONException e) {
            return;
        }
        employee.extension = ext.toString();
    }

    public static void clearLocation(OrgEmployeeObject employee) {
        if (employee == null || TextUtils.isEmpty(employee.extension)) {
            return;
        }
        JSONObject ext = extension(employee);
        ext.remove("longitude");
        ext.remove("latitude");
        employee.extension = ext.toString();
    }

    /** "gps=on|off,network=wifi|mobile|none" for location error reports. */
    public static String getDeviceState(Context context) {
        return "gps=" + (DisplayUtils.isLocationEnabled() ? "on" : "off") + ",network="
                + DisplayUtils.getNetworkType(context);
    }

    /** The location SDK's error code as reported; unknown codes (below 0) become -1. */
    public static int toErrorCode(int sdkErrorCode) {
        return sdkErrorCode < 0 ? -1 : sdkErrorCode;
    }
}
