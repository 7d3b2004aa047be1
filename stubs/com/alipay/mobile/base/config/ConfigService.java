/*
 * Stand-in for com.alipay.mobile.base.config.ConfigService (mPaaS config service, the maker's SDK; a host, not served):
 * switches by key, filled by whoever registers the service.
 */
package com.alipay.mobile.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigService {
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public String getConfig(String key) {
        return key == null ? null : configs.get(key);
    }

    public void saveConfig(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            configs.remove(key);
        } else {
            configs.put(key, value);
        }
    }
}
