/*
 * Declares one asynchronous SClient call that requests a selector page from
 * FeedSelectorPageReqParams. The LwpResponse arrives through the RequestHandler instead of as a
 * return value.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedSelectorPageReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedSelectorService extends SClient {

    void getSelectorPage(final FeedSelectorPageReqParams param, RequestHandler<LwpResponse> responseRequestHandler);

}
