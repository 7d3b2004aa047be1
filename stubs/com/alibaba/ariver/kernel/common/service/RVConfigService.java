/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java utilities/services with only the members the app calls.
 */
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Container switches by key (RVProxy-registered by the host); values are strings or JSON text.
 */
public interface RVConfigService {
    String getConfig(String key, String defaultValue);

    String getConfigWithProcessCache(String key, String defaultValue);

    boolean getConfigBoolean(String key, boolean defaultValue);

    JSONObject getConfigJSONObject(String key);

    JSONArray getConfigJSONArray(String key);
}
