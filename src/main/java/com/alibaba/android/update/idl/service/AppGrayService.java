/*
 * Newer RPC interface for the gray-release check. It returns the raw LwpResponse, whose JSON body
 * LwpUpdateService parses itself; it is used when AguaUtils.isApplyNewService() is true.
 */
package com.alibaba.android.update.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.update.idl.models.AppGrayRequestModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface AppGrayService extends SClient {

    /**
     * 应用灰度逻辑
     */
    void appGray(final AppGrayRequestModel modelRequest, final RequestHandler<LwpResponse> handler);

}
