/*
 * Remote service interface that LikeLwpApi obtains through LwpServiceProxy.get. getArticleX
 * fetches like state and updateArticleX changes it, each reporting through the given handler with
 * an LwpResponse.
 */
package com.alibaba.android.uc.service.dataservice.like.remote.service;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.service.dataservice.like.remote.model.FeedArticleXRequest;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedArticleXService extends SClient {
    void getArticleX(FeedArticleXRequest request, RequestHandler<LwpResponse> handler);

    void updateArticleX(FeedArticleXRequest request, RequestHandler<LwpResponse> handler);
}
