/*
 * Declares one asynchronous SClient call that fetches a UGC article from FeedUGCArticleReqParams
 * and delivers the LwpResponse to the given RequestHandler.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedUGCArticleReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedUGCArticle extends SClient {

    void getUGCArticle(final FeedUGCArticleReqParams ugcArticleReqParams, RequestHandler<LwpResponse> responseRequestHandler);

}
