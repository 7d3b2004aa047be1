/*
 * Remote payment-account contract with sign, bind, unbind and acquire-result calls; each returns
 * void and delivers its result, typed by the callback's parameter, through the last argument.
 */
package com.alibaba.android.dingtalk.redpackets.idl.service;

import com.selrovel.idl.AppName;

import unnamed.AcquireResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface PartyPayIService extends IdlService {
    void authSign(String authInfo, IdlCallback<String> callback);

    void bindAlipay(String authCode, String alipayUserId, String alipayAccount, String sign, IdlCallback<Void> callback);

    void getBindAlipay(IdlCallback<String> callback);

    void queryAcquireResult(String orderId, IdlCallback<AcquireResult> callback);

    void sign(String content, String signType, IdlCallback<String> callback);

    void unbindAlipay(IdlCallback<Void> callback);
}
