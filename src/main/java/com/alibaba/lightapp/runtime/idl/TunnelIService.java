/*
 * Proxies requests through a tunnel: mtop sends a raw String and gets a String back through a
 * LoadCallback.
 */
package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.HttpOverLwpRequest;
import unnamed.HttpOverLwpResult;
import unnamed.LoadCallback;
import unnamed.IdlService;

@AppName("DD")
public interface TunnelIService extends IdlService {

    /**
     * mtop代理
     */
    public void mtop(String data, LoadCallback<String> callback);

    /**
     * Sends a typed request and receives an HttpOverLwpResult through a LoadCallback.
     */
    public void httpOverLwp(HttpOverLwpRequest request, LoadCallback<HttpOverLwpResult> callback);


}
