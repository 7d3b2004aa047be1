/*
 * Supplies pedometer SDK settings from ConfigManager. getConfig starts from the caller's default
 * and may swap in the disabled-SDK list. It then uses the value from the parsed Alipay JSON map
 * instead whenever that map holds the key.
 */
package com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy;

import android.text.TextUtils;

import com.alibaba.android.qgsport.utils.FastJsonUtils;
import com.alibaba.android.qgsport.utils.agua.ConfigManager;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;

import java.util.HashMap;
import java.util.Map;

public class ConfigCenterImpl implements ConfigCenter {
    private String lastJson;
    /**
     * The parsed Alipay config map, rebuilt only when the JSON text differs from lastJson.
     */
    private Map<String, String> mCacheAlipay = new HashMap<>();

    private String getAlipayConfig(String key, String defaultValue) {
        if (mCacheAlipay != null && mCacheAlipay.containsKey(key)) {
            return mCacheAlipay.get(key);
        }
        return defaultValue;
    }

    private boolean isHasConfig(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * lastJson starts null, so the first non-empty config is always parsed, and later identical
     * JSON reuses the existing map. If parsing yields null, getAlipayConfig falls back to the
     * default.
     */
    private void parseConfigMap(String str) {
        if (!str.equals(lastJson)) {
            lastJson = str;
            mCacheAlipay = FastJsonUtils.parseJsonObj(str, Map.class);
        }
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        // Only this key takes the disabled-SDK list, and only when that list is non-empty.
        if ("step_disable_pedometer".equals(key)) {
            String unableSdksConfig = ConfigManager.getInstance().getUnableSdkList();
            if (!TextUtils.isEmpty(unableSdksConfig)) {
                defaultValue = unableSdksConfig;
            }
        }
        String alipayConfig = ConfigManager.getInstance().getAlipayConfig();
        if (isHasConfig(alipayConfig)) {
            parseConfigMap(alipayConfig);
            defaultValue = getAlipayConfig(key, defaultValue);
        }
        return defaultValue;
    }


    @Override
    public String getConfigWithCache(String key, String defaultValue) {
        return defaultValue;
    }

}
