/*
 * Stand-in for com.alipay.mobile.antcube.handler.CKConfigHandler (Cube native render engine, the maker's SDK; a host, not served): the engine's switches (none set: defaults).
 */
package com.alipay.mobile.antcube.handler;

public class CKConfigHandler {
    public String getConfig(String key, String defaultValue) {
        return defaultValue;
    }
}
