/*
 * Stand-in for com.alipay.mobile.nebula.provider.H5AppProvider (Nebula app center, the maker's SDK;
 * not served): looks up installed mini-app packages.
 */
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

public interface H5AppProvider {
    AppInfo getAppInfo(String appId);

    AppInfo getAppInfo(String appId, String version);
}
