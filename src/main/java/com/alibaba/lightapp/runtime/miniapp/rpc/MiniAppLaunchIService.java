package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.selrovel.idl.AppName;

import unnamed.RpcCallback;
import unnamed.RpcService;

/**
 * 小程序启动相关 Service
 */
@AppName("DD")
public interface MiniAppLaunchIService extends RpcService {
    /**
     * 用户执行创建(用户打开了小程序)
     */
    void userLaunchMiniApp(String miniAppId, String page, String query, RpcCallback<Void> callback);
}
