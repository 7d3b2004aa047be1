package com.alibaba.lightapp.runtime.idl;

import com.selrovel.idl.AppName;

import unnamed.DidoExperienceRequest;
import unnamed.DidoSendMessageRequest;
import unnamed.DidoResponseResult;
import unnamed.IdlCallback;
import unnamed.IdlWalletService;

/**
 * 对外开放的大Do接口
 */
@AppName("DD")
public interface DidoOpenIService extends IdlWalletService {

    /**
     * 支持发送给人，发送给群，发送外部联系的接口。
     */
    void sendMessageToContact(
        DidoSendMessageRequest sendMessageRequest, IdlCallback<DidoResponseResult> callback);

    /**
     * 支持试用功能的接口
     */
    void experienceFunction(
        DidoExperienceRequest experienceRequest, IdlCallback<DidoResponseResult> callback);
}
