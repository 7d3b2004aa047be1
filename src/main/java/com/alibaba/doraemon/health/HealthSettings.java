package com.alibaba.doraemon.health;

/**
 * Settings the app hands to the health component: per-module setting values (JSON strings from
 * the server configuration) and whether the user is a VIP user.
 */
public interface HealthSettings {
    String getSetting(String moduleName, String key);

    boolean isVipUser();
}
