/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * one native-permission entry (bridge action, permission key, shown name) of the API permission table.
 */
package com.mpaas.mriver.base.permission;

public class Config {
    private final String action;
    private final String key;
    private final String name;

    public Config(String action, String key, String name) {
        this.action = action;
        this.key = key;
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
