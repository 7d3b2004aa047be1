/*
 * Remote service client with one call, getLiveStatus; it returns void and hands its result to the
 * LwpResponse handler.
 */
package com.alibaba.android.uc.business.liveroom.lwp.statussync;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveStatusService extends SClient {
    void getLiveStatus(GetLiveStatusReq getLiveStatusReq, RequestHandler<LwpResponse> requestHandler);
}
