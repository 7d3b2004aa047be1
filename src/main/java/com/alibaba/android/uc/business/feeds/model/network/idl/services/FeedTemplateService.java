/*
 * Declares two asynchronous SClient calls for a template, one for its frame and one for page
 * articles. Each takes its own parameter type, but both report a FeedChannelResponse, the same
 * response type the channel interfaces use.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedChannelResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedTemplateFrameReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedTemplatePageArticleReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedTemplateService extends SClient {

    void getTemplateFrame(final FeedTemplateFrameReqParams templateFrameReqParams,RequestHandler<FeedChannelResponse> responseRequestHandler);

    void getTemplatePageArticle(final FeedTemplatePageArticleReqParams templateFrameReqParams,RequestHandler<FeedChannelResponse> responseRequestHandler);

}
