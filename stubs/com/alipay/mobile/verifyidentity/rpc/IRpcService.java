/*
 * Stand-in for the RPC hook of the VerifyIdentity (identity check) SDK: the app hands the SDK the
 * gateway and proxies it should call through.
 */
package com.alipay.mobile.verifyidentity.rpc;

public interface IRpcService {
    void setGW(String url);

    <T> T getRpcProxy(Class<T> interfaceClass);
}
