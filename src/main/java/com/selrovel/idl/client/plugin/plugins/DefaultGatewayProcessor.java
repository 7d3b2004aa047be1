/*
 * Gateway processor that supplies no request or response interceptors: both methods return null
 * unless a hook installed in $ipChange claims the call. Code that reads these lists must therefore
 * handle null rather than an empty list.
 */
package com.selrovel.idl.client.plugin.plugins;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.interceptor.IRequestInterceptor;
import com.selrovel.idl.client.interceptor.IResponseInterceptor;

import java.util.List;

public class DefaultGatewayProcessor implements IGatewayProcessor {
    private static transient IpChange $ipChange;

    @Override
    public List<IRequestInterceptor> requestInterceptors() {
        IpChange ipChange = $ipChange;
        // A hook reporting support for this key answers instead of the null below.
        if (AndroidInstantRuntime.support(ipChange,"3298")) {
            return (List<IRequestInterceptor>)ipChange.ipc$dispatch("3298", new Object[]{this});
        }
        return  null;
    }

    @Override
    public List<IResponseInterceptor> responseInterceptors() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"3340")) {
            return (List<IResponseInterceptor>)ipChange.ipc$dispatch("3340", new Object[]{this});
        }
        return  null;
    }
}
