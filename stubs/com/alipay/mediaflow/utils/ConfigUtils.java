/*
 * Stand-in for com.alipay.mediaflow.utils.ConfigUtils (media pipeline, the maker's SDK; not served):
 * media switches read from the container's config service (RVConfigService), else the default.
 */
package com.alipay.mediaflow.utils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

public class ConfigUtils {

    public static String getConfig(String key) {
        return getConfigWithDefaultValue(key, null);
    }

    public static String getConfigWithDefaultValue(String key, String defaultValue) {
        RVConfigService service = RVProxy.get(RVConfigService.class);
        if (service == null || key == null) {
            return defaultValue;
        }
        String value = service.getConfig(key, defaultValue);
        return value == null ? defaultValue : value;
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        String value = getConfig(key);
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public static int getIntValue(String key, int defaultValue) {
        String value = getConfig(key);
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
