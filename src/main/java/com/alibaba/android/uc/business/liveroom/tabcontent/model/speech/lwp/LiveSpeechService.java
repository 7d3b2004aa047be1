/*
 * Declares the two remote calls for live-room speech, each taking its request object and a
 * RequestHandler that receives an LwpResponse, with the interface tagged by the app name "DD".
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.lwp;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveSpeechService extends SClient {

    /**
     * 获取【讲解】列表
     */
    void listLiveSpeech(ListLiveSpeechReq req, RequestHandler<LwpResponse> handler);

    /**
     * 获取轮询信息
     */
    void getLiveSpeechNotice(GetLiveSpeechNoticeReq req, RequestHandler<LwpResponse> handler);

}
