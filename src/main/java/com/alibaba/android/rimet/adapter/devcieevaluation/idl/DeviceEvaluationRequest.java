/*
 * Static entry point that hands the request parameters to getDynamicInfo on a FeedAguaService
 * proxy from LwpServiceProxy. The response or failure is reported through the given
 * RequestHandler.
 */
package com.alibaba.android.rimet.adapter.devcieevaluation.idl;

import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.rimet.adapter.agua.idl.FeedAguaService;
import com.selrovel.idl.client.RequestHandler;

/**
 *     端侧算法升级Rpc服务入口
 */
public class DeviceEvaluationRequest {

    /**
     *
     * @param reqParams 入参(动态信息)
     * @param requestHandler 结果回调
     */
    public static void getDynamicInfo(DeviceEvaluationReqParams reqParams, RequestHandler<LwpResponse> requestHandler) {
        // reqParams is passed through unchecked; a new proxy lookup is made on every call.
        LwpServiceProxy.get(FeedAguaService.class).getDynamicInfo(reqParams, requestHandler);
    }

}
