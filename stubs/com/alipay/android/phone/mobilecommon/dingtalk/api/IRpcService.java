/*
 * Stand-in for the RPC hook of the mobile-common security SDK bundled for the app: the app hands the SDK the
 * gateway and proxies it should call through.
 */
package com.alipay.android.phone.mobilecommon.dingtalk.api;

public interface IRpcService {
    void setGW(String url);

    <T> T getRpcProxy(Class<T> interfaceClass);
}
