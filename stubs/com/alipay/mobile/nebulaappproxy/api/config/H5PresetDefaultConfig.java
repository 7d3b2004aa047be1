/*
 * Stand-in for com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig (Nebula container,
 * the maker's SDK; not served): preset container switches the app may override before start.
 */
package com.alipay.mobile.nebulaappproxy.api.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5PresetDefaultConfig {
    public static final Map<String, String> mSwitchMap = new ConcurrentHashMap<>();
}
