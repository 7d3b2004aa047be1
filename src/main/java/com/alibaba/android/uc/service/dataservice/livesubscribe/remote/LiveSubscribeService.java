/*
 * Declares the three live subscription calls on an SClient interface. Each call takes a
 * LiveSubscribeRequest and answers through a RequestHandler of LwpResponse. LiveSubscribeLwpApi
 * gets an instance from LwpServiceProxy and calls it with a freshly built request.
 */
package com.alibaba.android.uc.service.dataservice.livesubscribe.remote;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.livesubscribe.remote.model.LiveSubscribeRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveSubscribeService extends SClient {
    /**
     * 预约
     */
    public void sub(LiveSubscribeRequest request,
                          RequestHandler<LwpResponse> callback);
    /**
     * 获取预约状态
     */
    public void getSubStatus(LiveSubscribeRequest request,
                         RequestHandler<LwpResponse> callback);

    /**
     * 取消预约
     */
    public void unsub(LiveSubscribeRequest request,
                                   RequestHandler<LwpResponse> callback);

}
