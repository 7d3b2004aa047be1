/*
 * Declares three remote YPS calls under app name DD; getAuthInfo and decryptKey both answer with
 * YPSAuthResponse, while previewWhiteList answers with an LwpResponse.
 */
package com.alibaba.android.livestream.urlauth.yps.remote;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * YPS鉴权服务接口
 */
@AppName("DD")
public interface YPSAuthLwpService extends SClient {

    void getAuthInfo(YPSAuthReqParams reqParams, RequestHandler<YPSAuthResponse> requestHandler);

    void decryptKey(YPSDecryptKeyReqParams reqParams, RequestHandler<YPSAuthResponse> requestHandler);

    void previewWhiteList(YPSPreviewWhiteListReqParams reqParams, RequestHandler<LwpResponse> requestHandler);
}
