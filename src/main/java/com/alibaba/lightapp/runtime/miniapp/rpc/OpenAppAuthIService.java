package com.alibaba.lightapp.runtime.miniapp.rpc;

import com.selrovel.idl.AppName;

import unnamed.AuthInfo;
import unnamed.RpcCallback;
import unnamed.RpcService;

/**
 * 三方应用授权
 */
@AppName("DD")
public interface OpenAppAuthIService extends RpcService {
    /**
     * 获取用户对小程序的授权信息
     */
    void getOpenAppUserAuthInfo4MiniApp(String miniAppId, RpcCallback<AuthInfo> callback);

    /**
     * 用户授权小程序回调RPC接口
     */
    void userAuthOpenApp4MiniApp(String miniAppId, RpcCallback<String> callback);

    /**
     * 用户应用消息code.
     */
    void getUserAppMsgCode(String miniAppId, Integer type, RpcCallback<String> callback);
}
