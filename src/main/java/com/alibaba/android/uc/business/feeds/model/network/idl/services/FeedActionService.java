/*
 * Declares a remote call contract, extending SClient, that sends a FeedActionReqParams and
 * delivers the FeedArticleResponse asynchronously through the supplied RequestHandler rather than
 * as a return value.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedActionReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedArticleResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedActionService extends SClient {

    void reportUserActions(FeedActionReqParams params, RequestHandler<FeedArticleResponse> responseRequestHandler);

}
