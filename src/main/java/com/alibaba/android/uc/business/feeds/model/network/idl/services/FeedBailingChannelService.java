/*
 * Declares a single asynchronous SClient call that takes a FeedChannelReqParams and reports its
 * FeedChannelResponse to the given RequestHandler, using the same two types as the channel item
 * interface beside it.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedBailingChannelService extends SClient {

    void getBailingChannelItems(final FeedChannelReqParams param, RequestHandler<FeedChannelResponse> responseRequestHandler);

}
