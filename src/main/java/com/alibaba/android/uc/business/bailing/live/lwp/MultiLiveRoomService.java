/*
 * Declares the remote pollingLiveRoom call for app "DD"; the result is passed to the supplied
 * RequestHandler as an LwpResponse.
 */
package com.alibaba.android.uc.business.bailing.live.lwp;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface MultiLiveRoomService extends SClient {

    /**
     * 短时间多次轮询接口
     * @param multiPollLiveRoomReq 轮询请求
     */
    void pollingLiveRoom(PollingLiveRoomReq multiPollLiveRoomReq, RequestHandler<LwpResponse> handler);
}
