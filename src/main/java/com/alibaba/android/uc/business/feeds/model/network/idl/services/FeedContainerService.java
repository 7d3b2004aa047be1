/*
 * Declares three asynchronous SClient calls for a container. One fetches its head with
 * FeedContainerHeadReqParams, and two item calls share FeedContainerItemReqParams; all three
 * report an LwpResponse through the RequestHandler.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedContainerHeadReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedContainerItemReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedContainerService extends SClient {

    void getContainerHead(final FeedContainerHeadReqParams param, RequestHandler<LwpResponse> responseRequestHandler);

    void getContainerItems(final FeedContainerItemReqParams param, final RequestHandler<LwpResponse> responseHandler);

    /**
     * Accepts the same parameter type as getContainerItems, so one FeedContainerItemReqParams
     * shape serves both item calls and only the method name tells them apart.
     */
    void getDatasourceItems(final FeedContainerItemReqParams param, final RequestHandler<LwpResponse> responseHandler);

}
