package com.alibaba.android.teleconf.sdk.idl.service;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 商务电话服务端接口
 */
@AppName("DD")
public interface CloudCallIService extends SRemote {
    /**
     * A one-time token for the organisation's business-call recharge page.
     */
    void createRechargeToken(String corpId, RequestHandler<String> callback);
}
