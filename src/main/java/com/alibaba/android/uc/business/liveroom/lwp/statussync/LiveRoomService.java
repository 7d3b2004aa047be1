/*
 * Remote service client whose two calls both take a GetLiveRoomReq and return void, handing their
 * results to a RequestHandler of LwpResponse.
 */
package com.alibaba.android.uc.business.liveroom.lwp.statussync;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveRoomService extends SClient {
    void getLiveRoomDetail(GetLiveRoomReq getLiveRoomReq, RequestHandler<LwpResponse> requestHandler);

    void getSecondaryInfo(GetLiveRoomReq getLiveRoomReq, RequestHandler<LwpResponse> requestHandler);
}
