/*
 * Remote service interface whose two calls each take a request object and deliver an LwpResponse
 * through a RequestHandler; getDynamicInfo takes the device evaluation request type
 * DeviceEvaluationReqParams.
 */
package com.alibaba.android.rimet.adapter.agua.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.rimet.adapter.devcieevaluation.idl.DeviceEvaluationReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.NoAuth;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedAguaService extends SClient {
    /**
     * Marked NoAuth, unlike getDynamicInfo below.
     */
    @NoAuth
    void getConfig(FeedAGuaReqParams feedAGuaReqParams, RequestHandler<LwpResponse> requestHandler);

    void getDynamicInfo(DeviceEvaluationReqParams deviceEvaluationReqParams, RequestHandler<LwpResponse> requestHandler);
}
