/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.app.api;

/**
 * The running mini-apps (RVProxy-registered by the container).
 */
public interface AppManager {
    App findAppByAppId(String appId);
}
