package com.alipay.mediaflow.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

/**
 * Player switches kept as JSON objects in the config service: one object for network retry
 * (live and vod apart) and one for the player core. getConfig reads one key of such an object.
 */
public class OrangeConfigProxyAdapter {
    private static final String TAG = "OrangeConfigProxyAdapter";

    public static String getNetworkRetryConfig(boolean isLive) {
        return ConfigUtils.getConfigWithDefaultValue(isLive ? "mf_live_network_retry_config"
                : "mf_vod_network_retry_config", null);
    }

    public static String getPlayerCoreConfig() {
        return getPlayerCoreConfig(false);
    }

    public static String getPlayerCoreConfig(boolean isLive) {
        return ConfigUtils.getConfigWithDefaultValue(isLive ? "mf_live_player_core_config"
                : "mf_player_core_config", null);
    }

    /**
     * The value of key in the JSON object config, or defValue when config is empty, not JSON,
     * or lacks the key.
     */
    public static String getConfig(String config, String key, String defValue) {
        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(key)) {
            return defValue;
        }
        try {
            JSONObject obj = JSON.parseObject(config);
            if (obj == null || !obj.containsKey(key)) {
                return defValue;
            }
            String value = obj.getString(key);
            return value == null ? defValue : value;
        } catch (Throwable t) {
            LogProxy.w(TAG, "getConfig, bad config=" + config + ", e=" + t);
            return defValue;
        }
    }
}
