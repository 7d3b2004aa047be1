/*
 * Declares one asynchronous SClient call for channel items: the FeedChannelReqParams argument
 * describes the request, and the RequestHandler receives the FeedChannelResponse, since the method
 * itself returns void.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedChannelService extends SClient {

    void getChannelItems(final FeedChannelReqParams param, RequestHandler<FeedChannelResponse> responseRequestHandler);

}
