/*
 * Holds one process-wide HealthSettings delegate that is supplied from outside. Each threshold
 * getter reads the "settings" value of module "health" as a JSON string, takes one key from it,
 * and falls back to a built-in default when the key is missing, empty or the JSON is malformed.
 * When no delegate is set, getSetting returns null, isVipUser returns false, and every threshold
 * getter returns its default.
 */
package com.alibaba.doraemon.impl.health.Statistics;

import android.text.TextUtils;

import com.alibaba.doraemon.health.HealthSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ingroup health
 */
public class SettingsProxy implements HealthSettings {
    private static final String KEY_TRAFFIC_STAT_PATTERN = "traffic_pattern";
    private static final String KEY_NAME = "settings";
    private static final String KEY_SOCKET_NAME = "socket_check";
    private static final String KEY_POWER_DAY_THRESHOLD = "power_day_threshold";
    private static final String KEY_POWER_HOUR_THRESHOLD = "power_hour_threshold";
    private static final String MODULE_NAME = "health";

    /**
     * These defaults are returned whenever the configuration does not supply a value.
     */
    private static final float POWER_DAY_THRESHOLD = 0.1F;
    private static final float POWER_HOUR_THRESHOLD = 0.2F;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, held as a float so it can be returned directly as a
     * traffic threshold.
     */
    private static final float TOTAL_TRAFFIC_VALUE = 10 * 1024 * 1024;// 10M
    /**
     * 5 * 1024 * 1024 = 5242880 bytes, the default background traffic threshold.
     */
    private static final float BG_TRAFFIC_VALUE = 5 * 1024 * 1024;// 5M
    private static final String HEALTH_TOTAL_TRAFFIC = "total_traffic";
    private static final String HEALTH_BG_TRAFFIC = "bg_traffic";
    private static SettingsProxy sInstance;
    /**
     * Null until setHealthSettings is called. It can be replaced at any time, and each getter
     * reads whatever delegate is current.
     */
    private HealthSettings mHealthSettings;
    
    public static final int TRAFFIC_STAT_PATTERN_OLD = 1;
    public static final int TRAFFIC_STAT_PATTERN_NEW = 2;//默认是新方式

    private SettingsProxy() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized SettingsProxy getInstance() {

        if (sInstance == null) {
            sInstance = new SettingsProxy();
        }
        return sInstance;
    }

    /**
     * 设置实际提供配置的healthSettings
     * 
     * @param healthSettings
     */
    public void setHealthSettings(HealthSettings healthSettings) {

        mHealthSettings = healthSettings;
    }

    @Override
    public String getSetting(String moduleName, String key) {

        // Returning null here makes each threshold getter treat the setting as unconfigured and
        // use its default.
        return mHealthSettings != null ? mHealthSettings.getSetting(moduleName, key) : null;
    }

    @Override
    public boolean isVipUser() {

        return mHealthSettings != null ? mHealthSettings.isVipUser() : false;
    }

    /**
     * 获取按天计算的耗电量
     */
    public float getPowerDayThreshold() {

        float result = POWER_DAY_THRESHOLD;
        // For example, a settings value of {"power_day_threshold":"0.3"} yields 0.3. optString
        // returns an empty string for a missing key, so the default 0.1 is kept. Only
        // JSONException is caught, so non-numeric text raises NumberFormatException to the caller.
        String value = getSetting(MODULE_NAME, KEY_NAME);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jo = new JSONObject(value);
                String config = jo.optString(KEY_POWER_DAY_THRESHOLD);
                if (!TextUtils.isEmpty(config)) {
                    result = Float.parseFloat(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取每小时计算的耗电量
     */
    public float getPowerHourThreshold() {

        // Works the same way as the daily threshold, with the key power_hour_threshold and a
        // default of 0.2.
        float result = POWER_HOUR_THRESHOLD;
        String value = getSetting(MODULE_NAME, KEY_NAME);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jo = new JSONObject(value);
                String config = jo.optString(KEY_POWER_HOUR_THRESHOLD);
                if (!TextUtils.isEmpty(config)) {
                    result = Float.parseFloat(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads total_traffic from the same JSON. For example, "20971520" gives 20 MB, and a missing
     * key gives 10 MB.
     */
    public float getTotalTrafficThreshold() {

        float result = TOTAL_TRAFFIC_VALUE;
        String value = getSetting(MODULE_NAME, KEY_NAME);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jo = new JSONObject(value);
                String config = jo.optString(HEALTH_TOTAL_TRAFFIC);
                if (!TextUtils.isEmpty(config)) {
                    result = Float.parseFloat(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads bg_traffic, with the 5 MB default used when the key is absent or the JSON cannot be
     * parsed.
     */
    public float getBgTrafficThreshold() {

        float result = BG_TRAFFIC_VALUE;
        String value = getSetting(MODULE_NAME, KEY_NAME);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jo = new JSONObject(value);
                String config = jo.optString(HEALTH_BG_TRAFFIC);
                if (!TextUtils.isEmpty(config)) {
                    result = Float.parseFloat(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取当前使用的流量统计方式，未配置时为2（新的）。
     */
    public int getTrafficStatPattern() {

        int result = TRAFFIC_STAT_PATTERN_NEW;// 默认用2
        String value = getSetting(MODULE_NAME, KEY_NAME);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jo = new JSONObject(value);
                String config = jo.optString(KEY_TRAFFIC_STAT_PATTERN);
                if (!TextUtils.isEmpty(config)) {
                    // Any integer is returned as given, not only 1 (old) or 2 (new). When nothing
                    // is configured, the result is 2.
                    result = Integer.parseInt(config);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    public boolean isSocketMonitor(){
        int socketFlag=0;
        // Unlike the thresholds, socket_check is its own setting key and is read as plain text,
        // not from inside the JSON. For example, "1" gives true, while "0" or no value gives
        // false. Non-integer text throws NumberFormatException.
        String socketCheck=getSetting(MODULE_NAME, KEY_SOCKET_NAME);
        if (!TextUtils.isEmpty(socketCheck)) {
            socketFlag = Integer.parseInt(socketCheck);
        }
        return socketFlag>0;
    } 
}
