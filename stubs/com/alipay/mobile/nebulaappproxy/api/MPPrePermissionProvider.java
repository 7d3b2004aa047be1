/*
 * Stand-in for com.alipay.mobile.nebulaappproxy.api.MPPrePermissionProvider (mPaaS Nebula app proxy,
 * the maker's SDK; not served): the host's say before a mini-app bridge call is permission-checked.
 */
package com.alipay.mobile.nebulaappproxy.api;

import com.alipay.mobile.h5container.api.H5Page;

public interface MPPrePermissionProvider {
    boolean hasPermission(String appId, String serviceName, String action, H5Page page);

    /** True lets the call through without the usual check. */
    boolean interceptPermission(String appId, String serviceName, String action, H5Page page);
}
