/*
 * Lists the service names JsPluginBridge registers and forwards to the hub.
 */
package com.alibaba.lightapp.runtime.plugin.bridge;

public interface PluginBridgeWhiteList {
    public static final String[] LIST = {"internal.api_tester"};
}
