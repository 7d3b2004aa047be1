/*
 * Remote service with one call that sends an AguaReqConfigByIdParams and hands the LwpResponse to
 * the given RequestHandler.
 */
package com.alibaba.android.rimet.adapter.agua.idl;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface ThemisAppBizConfigService extends SClient {
    void getConfigById(AguaReqConfigByIdParams aguaReqConfigByIdParams, RequestHandler<LwpResponse> requestHandler);
}
