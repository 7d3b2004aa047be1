/*
 * Service interface tagged with @AppName; its only call sends a SuggestionRequest and delivers the
 * reply as an LwpResponse to the given RequestHandler.
 */
package com.alibaba.android.search.api.idl.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.search.api.idl.model.SuggestionRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface AppSearchService extends SClient {
    /**
     * 根据关键字获取推荐应用列表
     * @param requestHandler com.alibaba.android.dingtalkbase.security.LwpResponse
     */
    void searchSuggestion(SuggestionRequest request, RequestHandler<LwpResponse> requestHandler);
}
