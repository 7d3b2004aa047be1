/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * gives the engine's app updater (null when no app center is connected).
 */
package com.mpaas.mriver.base.proxy;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;

public interface AppUpdaterProxy {
    IAppUpdater getAppUpdater(String appId, Bundle startParams);
}
