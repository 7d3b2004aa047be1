/*
 * Declares two asynchronous SClient calls, getChannels and getChannelsByChannelId, that take the
 * same FeedChannelsReqParams type and report a FeedChannelResponse to the handler.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelsReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedChannelsService extends SClient {

    void getChannels(final FeedChannelsReqParams param, RequestHandler<FeedChannelResponse> responseRequestHandler);

    /**
     * The only inputs are the shared parameter type and the handler, so any channel id this call
     * relies on has to be set on that FeedChannelsReqParams object.
     */
    void getChannelsByChannelId(final FeedChannelsReqParams param, RequestHandler<FeedChannelResponse> responseRequestHandler);
}
