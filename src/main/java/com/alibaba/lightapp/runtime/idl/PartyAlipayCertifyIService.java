/*
 * Declares one DD call, taking no request model, that returns the user's Alipay certification info
 * through the handler.
 */
package com.alibaba.lightapp.runtime.idl;

import com.alibaba.lightapp.faceverify.idl.AlipayCertifyInfoModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface PartyAlipayCertifyIService extends SClient {
    void queryUserCertifyInfo(RequestHandler<AlipayCertifyInfoModel> callback);
}
