/*
 * Remote service client with one call, getCoreInfo; it returns void and reports its result through
 * the LwpResponse handler.
 */
package com.alibaba.android.uc.business.liveroom.lwp.statussync;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveRoomCoreService extends SClient {
    void getCoreInfo(GetCoreInfoReq getCoreInfoReq, RequestHandler<LwpResponse> requestHandler);
}
