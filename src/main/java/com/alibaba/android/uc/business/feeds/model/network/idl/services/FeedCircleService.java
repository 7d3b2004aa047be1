/*
 * Declares two asynchronous SClient calls, for a circle head and for circle items, each with its
 * own request type. Results come back as a generic LwpResponse rather than the feed-specific
 * response types the channel interfaces use.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleHeadReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleItemsReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedCircleService extends SClient {

    void getCircleHead(final FeedCircleHeadReqParams param, RequestHandler<LwpResponse> responseRequestHandler);

    void getCircleItems(final FeedCircleItemsReqParams param, final RequestHandler<LwpResponse> responseHandler);

}
