/*
 * Answers pre-login switch queries from an in-memory concurrent map held by a lazily created
 * singleton, falling back to the caller's default for names not in the map.
 */
package com.alibaba.android.user.service;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NoLoginSwitchService {

    private NoLoginSwitchService() {
        switchCache = new ConcurrentHashMap<>();
    }

    private static volatile NoLoginSwitchService instance;

    public static NoLoginSwitchService getInstance() {
        if (instance == null) {
            synchronized (NoLoginSwitchService.class) {
                if (instance == null) {
                    instance = new NoLoginSwitchService();
                }
            }
        }
        return instance;
    }

    private Map<String, Boolean> switchCache;

    public boolean getSwitch(String name, boolean defaultValue) {
        // A null or empty name returns false even when the default is true.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Checking containsKey before get avoids unboxing a null for a missing entry.
        if (switchCache.containsKey(name)) {
            return switchCache.get(name);
        }
        return defaultValue;
    }
}
