/*
 * Serves remote configuration from fixed values instead of a lookup. Only "group_windmill_common"
 * gets entries; any other group name, including null, gets a new empty map that the caller may
 * modify.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.RemoteConfigAdapter;

public class WMLRemoteConfigAdapter implements RemoteConfigAdapter {

    @Override
    public Map<String, String> getConfigsByGroup(String groupName) {
        Map<String, String> configs;
        if (TextUtils.equals("group_windmill_common", groupName)) {
            configs = new HashMap<>();
            configs.put("skipOnlinePlusMode", "true");
            configs.put("zcacheTimeOut", "10");
        } else {
            configs = new HashMap<>();
        }
        return configs;
    }

}
