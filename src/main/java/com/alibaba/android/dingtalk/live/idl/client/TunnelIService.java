package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.LwpService;

/**
 * 用来做透传的 client
 */
@AppName("DD")
public interface TunnelIService extends LwpService {
    /**
     * 透传的 mtop 请求
     */
    void mtop(String interfaceMethod, Callback2<String> callback);

}
