/*
 * Declares the remote calls for key decryption, URL authorization and the preview white list. Each
 * takes a request parameter object and delivers its result through the given RequestHandler.
 */
package com.alibaba.android.uc.service.dataservice.yps.remote;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public abstract interface YPSAuthLwpService extends SClient {

    //解密加密key
    void decryptKey(YPSDecryptKeyReqParams params, RequestHandler<YPSAuthResponse> handler);

    //播放URL的授权,把需要的url传入进去返回授权的URL
    void getAuthInfo(YPSAuthReqParams params, RequestHandler<YPSAuthResponse> handler);

    /**
     * This call's handler receives an LwpResponse rather than the YPSAuthResponse used by the
     * other two calls.
     */
    void previewWhiteList(YPSPreviewWhiteListReqParams params, RequestHandler<LwpResponse> handler);
}
